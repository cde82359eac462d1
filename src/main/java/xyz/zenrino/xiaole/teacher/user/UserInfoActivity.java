/*
 * Shows and edits a teacher's profile and submits it for audit. Text fields open a shared edit
 * screen with an integer type extra, the avatar and education photo have their own screens, and
 * gender is set in place through a dialog. Each onStart redraws from the cached user, and the
 * server fetch begun in initView redraws again through freshUserInfoView. Both paths go through
 * freshUserInfo, which also sets the submit button from the audit status.
 */
package xyz.zenrino.xiaole.teacher.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.userinfo.IUserInfoView;
import xyz.zenrino.xiaole.userinfo.UserAvatarActivity;
import xyz.zenrino.xiaole.userinfo.UserInfoPresenter;
import xyz.zenrino.xiaole.userinfo.UserInfoTextEditActivity;

public class UserInfoActivity extends BaseActivity implements IUserInfoView {


    private ImageView avatar;
    private TextView nick;
    private TextView gender;
    private TextView realName;
    private Button commitBtn;

    /**
     * Created at the end of initView; the gender and submit click handlers use it, which works
     * because clicks only arrive after initView returns.
     */
    private UserInfoPresenter userInfoPresenter;

    private ImageView mTitleBack;


    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {

        avatar = findViewById(R.id.avatar);
        nick = findViewById(R.id.name);
        gender = findViewById(R.id.gender);
        realName = findViewById(R.id.realname);
        commitBtn = findViewById(R.id.commit_btn);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });

        findViewById(R.id.layout_realname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoTextEditActivity.class);
                // Each text row passes its own type number (3, 7, 5, 4, 6 for the real name,
                // education, major, school and work brief rows) to the shared edit screen; this
                // extra is the only thing telling it which row was tapped.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserAvatarActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_education_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, EducationImageActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_education).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoTextEditActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_major).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoTextEditActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoTextEditActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_work_brief).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoTextEditActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog marks the current gender from the cached user: 1 selects the boy
                // icon, 2 the girl icon, and any other value leaves both icons as the layout has
                // them.
                DialogUtil.CustomBuilder cb = DialogUtil.CustomBuilder.createBuilder(UserInfoActivity.this, R.layout.dialog_set_gender);
                final ImageView girlIcon = (ImageView) cb.findViewById(R.id.girl_icon);
                final ImageView boyIcon = (ImageView) cb.findViewById(R.id.boy_icon);

                if (UserToken.getDefault().getUser().getGender() == 1) {
                    boyIcon.setSelected(true);
                    girlIcon.setSelected(false);

                } else if (UserToken.getDefault().getUser().getGender() == 2) {
                    boyIcon.setSelected(false);
                    girlIcon.setSelected(true);
                }

                cb.setViewClick(R.id.layout_boy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row updates the icons at once and sends the new gender code to
                        // the presenter.
                        girlIcon.setSelected(false);
                        boyIcon.setSelected(true);
                        userInfoPresenter.setGender(1);
                    }
                }).setViewClick(R.id.layout_girl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        girlIcon.setSelected(true);
                        boyIcon.setSelected(false);

                        userInfoPresenter.setGender(2);
                    }
                });

                cb.show();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the audit submission through the presenter; while the audit status is 1,
                // freshUserInfo keeps this button disabled.
                userInfoPresenter.approvCommit();
            }
        });


        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.getUserInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Redraws from the cached user each time the activity starts, including on return from the
        // edit screens.
        freshUserInfo(UserToken.getDefault().getUser());

    }

    private void freshUserInfo(User user) {
        // A fetch result can arrive after the activity is destroyed, so the views are left alone
        // then; a null user also draws nothing.
        if (isDestroyed()) {
            return;
        }

        if (user == null) {
            return;
        }

        this.nick.setText(user.getNickName());

        //1=男，2=女，其他=未知
        int genderCode = user.getGender();
        if (genderCode == 1) {
            this.gender.setText("男");
        } else if (genderCode == 2) {
            this.gender.setText("女");
        } else {
            this.gender.setText("未知");
        }

        // The real-name row falls back to the nickname when there is no teacher record.
        if(user.getTeacher() != null) {
            this.realName.setText(user.getTeacher().getTrueName());
        }else {
            this.realName.setText(user.getNickName());
        }

        Glide.with(this)
                .load(user.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.portrait)
                .into(this.avatar);

        // Only status 1 disables the button; status 2 and any other value leave it enabled, each
        // with a different label.
        if (user.getTeacher() != null) {
//        身份审核状态:1=待审核，2=已通过
            if (user.getTeacher().getAuditStatus() == 2) {
                this.commitBtn.setEnabled(true);
                commitBtn.setText("完成");
            } else  if (user.getTeacher().getAuditStatus() == 1) {
                this.commitBtn.setEnabled(false);
                commitBtn.setText("已提交");
            } else {
                this.commitBtn.setEnabled(true);
                commitBtn.setText("提交申请");
            }
        } else {
            // Without a teacher record the button is only made visible; its label and enabled
            // state keep their earlier values.
            this.commitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_userinfo;
    }

    /**
     * Presenter results land here and go through the same checks and drawing as onStart.
     */
    @Override
    public void freshUserInfoView(User user) {
        freshUserInfo(user);
    }

    @Override
    public void showModifyInfoSuccess() {
        ToastManager.getInstance().showToast("提交成功");
    }

    @Override
    public void showErrorPage() {

    }

    /**
     * Presenter failures are shown as a toast with the given message; the status code is not used.
     */
    @Override
    public void onFail(int status, String message) {
        ToastManager.getInstance().showToast(message);
    }
}
