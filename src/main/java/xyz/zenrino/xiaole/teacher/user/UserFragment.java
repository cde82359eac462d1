/*
 * Shows the teacher's profile tab: name and avatar from the cached user, shortcuts to the profile,
 * video, settings, withdrawal and invite screens, and a button whose label follows the teacher
 * audit status. The fragment is its own user-info view. Each server fetch started in initView or
 * onStart therefore ends in freshUserInfoView, which sets that button.
 */
package xyz.zenrino.xiaole.teacher.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import xyz.zenrino.xiaole.base.component.BaseFragment;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.invite.InviteActivity;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.settings.SettingsActivity;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.userinfo.IUserInfoView;
import xyz.zenrino.xiaole.userinfo.UserInfoPresenter;
import xyz.zenrino.xiaole.video.MyVideoActivity;

public class UserFragment extends BaseFragment implements IUserInfoView {

    private TextView userName;
    private ImageView userAvatar;

    /**
     * Created at the end of initView; onStart checks it for null before fetching.
     */
    private UserInfoPresenter userInfoPresenter;

    private TextView approveBtn;

    @Override
    public void initView() {

        userName = (TextView) findViewById(R.id.user_name);
        userAvatar = (ImageView) findViewById(R.id.user_pic);
        approveBtn = (TextView) findViewById(R.id.approve_btn);

        // Both this row and the audit button can open UserInfoActivity.
        findViewById(R.id.user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyVideoActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.settings_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_withdraw_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WithdrawCashActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.invite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteActivity.toActivity(UserFragment.this.getActivity());
            }
        });

        // Status 1 means the application is under review, so only a toast is shown; a missing
        // teacher record or any other status opens the profile screen.
        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if (UserToken.getDefault().getUser().getTeacher() != null && UserToken.getDefault().getUser().getTeacher().getAuditStatus() == 1) {
                        ToastManager.getInstance().showToast("您的材料正在审核中");
                    } else {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    }

            }
        });

        // The presenter is created after all listeners are bound, and the result of its fetch
        // lands in freshUserInfoView.
        userInfoPresenter = new UserInfoPresenter(this);
        userInfoPresenter.getUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Name and avatar come from the locally cached user, so they appear at once and are not
        // touched by the fetch that follows.
        userName.setText(UserToken.getDefault().getUser().getNickName());
        Glide.with(getActivity())
                .load(UserToken.getDefault().getUser().getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.portrait)
                .into(userAvatar);

        // Refetches each time the fragment starts, so the audit button reflects the latest status;
        // the fetch is skipped while the presenter is still null.
        if (userInfoPresenter != null) {
            userInfoPresenter.getUserInfo();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_user;
    }

    @Override
    public void freshUserInfoView(User user) {

        // Status 2 (approved) hides the button; any other status shows it again.
        if(user.getTeacher() != null &&user.getTeacher().getAuditStatus() == 2){
            approveBtn.setVisibility(View.GONE);
            approveBtn.setText("教师信息");
        }else if(user.getTeacher() != null &&user.getTeacher().getAuditStatus() == 1){
            approveBtn.setVisibility(View.VISIBLE);
            approveBtn.setText("申请中");
        }else {
            approveBtn.setVisibility(View.VISIBLE);
            approveBtn.setText("申请成为教师");
        }
    }

    /**
     * The success, error page and failure callbacks do nothing in this fragment.
     */
    @Override
    public void showModifyInfoSuccess() {
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void onFail(int status, String message) {
    }
}
