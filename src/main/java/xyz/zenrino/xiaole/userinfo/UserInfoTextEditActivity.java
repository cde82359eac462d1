/*
 * A single-field edit screen reused for the nickname, the bio, a work brief and four teacher
 * fields, chosen by the "type" intent extra. initData sets the title and hint and pre-fills the
 * input from the cached user. saveAction routes the text to the matching presenter method, whose
 * success callback shows a toast and closes the screen, while a failure only shows its message.
 * The save button is enabled only while the input holds text.
 */
package xyz.zenrino.xiaole.userinfo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;

public class UserInfoTextEditActivity extends BaseActivity
        implements IUserInfoView {

    /**
     * Values for the "type" extra; each picks a title, a pre-filled value and the presenter call
     * that saveAction makes.
     */
    public static final int TYPE_NICK = 1;
    public static final int TYPE_BRIEF = 2;
    public static final int TYPE_PROFESSION_NAME = 3;
    public static final int TYPE_PROFESSION_SCHOOL = 4;
    public static final int TYPE_PROFESSION_MAJOR = 5;
    public static final int TYPE_PROFESSION_BRIEF = 6;
    public static final int TYPE_EDUCATION = 7;
    private EditText input;
    private UserInfoPresenter userInfoPresenter;
    private Button saveBtn;
    private TextView title;
    private int type;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_nick_brief;
    }

    @Override
    protected void initData(Intent intent) {
        // Uses title and input from initView, so that must run first. A missing extra falls back
        // to the nickname screen; a value outside 1 to 7 matches no case, so the layout's own
        // title stays and saveAction does nothing.
        type = intent.getIntExtra("type", TYPE_NICK);
        switch (type) {
            case TYPE_NICK:
                title.setText("我的昵称");
                // setText fires the text watcher added in initView, so a pre-filled value enables
                // the save button at once.
                input.setText(UserToken.getDefault().getUser().getNickName());
                break;
            case TYPE_BRIEF:
                title.setText("我的简介");
                input.setHint("请输入简介");
                if (!TextUtils.isEmpty(UserToken.getDefault().getUser().getBio())) {

                    input.setText(UserToken.getDefault().getUser().getBio());
                }
                break;
            case TYPE_PROFESSION_NAME:
                title.setText("真实姓名");
                input.setHint("请输入真实姓名");
                // Teacher fields are read only when a teacher record exists; otherwise the input
                // stays empty and shows the hint.
                if (UserToken.getDefault().getUser().getTeacher() != null) {
                    input.setText(UserToken.getDefault().getUser().getTeacher().getTrueName());
                }
                break;
            case TYPE_PROFESSION_SCHOOL:
                title.setText("毕业学校");
                input.setHint("请输入毕业学校");
                if (UserToken.getDefault().getUser().getTeacher() != null) {
                    input.setText(UserToken.getDefault().getUser().getTeacher().getSchool());
                }
                break;
            case TYPE_PROFESSION_MAJOR:
                title.setText("专业");
                input.setHint("请输入专业");
                if (UserToken.getDefault().getUser().getTeacher() != null) {
                    input.setText(UserToken.getDefault().getUser().getTeacher().getMagjor());
                }
                break;
            case TYPE_PROFESSION_BRIEF:
                title.setText("工作简介");
                input.setHint("请输入工作简介");
                // The work brief reads, and in saveAction writes, the same bio field as
                // TYPE_BRIEF.
                if (!TextUtils.isEmpty(UserToken.getDefault().getUser().getBio())) {
                    input.setText(UserToken.getDefault().getUser().getBio());
                }
                break;
            case TYPE_EDUCATION:
                title.setText("学历");
                input.setHint("请输入学历");
                if (UserToken.getDefault().getUser().getTeacher() != null) {
                    input.setText(UserToken.getDefault().getUser().getTeacher().getEducation());
                }
                break;
        }
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        input = findViewById(R.id.input_text);
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so the button always
                // matches the current text; deleting the last character disables it.
                String txt = input.getText().toString();
                if (!TextUtils.isEmpty(txt)) {
                    saveBtn.setEnabled(true);
                } else {
                    saveBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userInfoPresenter = new UserInfoPresenter(this);
    }

    /**
     * Each branch fills one argument and leaves the rest null, which the presenter skips, so only
     * the edited field changes. The nickname and both bio screens go to the server first; teacher
     * fields are saved only locally and reported as successful at once, which closes the screen.
     */
    private void saveAction() {
        String txt = input.getText().toString();
        if (type == TYPE_NICK) {
            userInfoPresenter.modifyUserInfo(null, txt, null);
        } else if (type == TYPE_BRIEF) {
            userInfoPresenter.modifyUserInfo(null, null, txt);
        } else if (type == TYPE_PROFESSION_NAME) {
            userInfoPresenter.modifyTeacherInfo(txt, null, null, null, null);
        } else if (type == TYPE_PROFESSION_SCHOOL) {
            userInfoPresenter.modifyTeacherInfo(null, null, null, txt, null);
        } else if (type == TYPE_PROFESSION_MAJOR) {
            userInfoPresenter.modifyTeacherInfo(null, null, null, null, txt);
        } else if (type == TYPE_PROFESSION_BRIEF) {
            userInfoPresenter.modifyUserInfo(null, null, txt);
        } else if (type == TYPE_EDUCATION) {
            userInfoPresenter.modifyTeacherInfo(null, txt, null, null, null);
        }


    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void freshUserInfoView(User userInfo) {
    }

    /**
     * Finishes the screen, so the presenter's freshUserInfoView call that follows has no visible
     * effect here.
     */
    @Override
    public void showModifyInfoSuccess() {
        ToastManager.getInstance().showToast("修改成功");
        finish();
    }

    /**
     * The screen stays open on failure, so the text can be saved again.
     */
    @Override
    public void onFail(int code, String errorMsg) {
        ToastManager.getInstance().showToast(errorMsg);
    }
}
