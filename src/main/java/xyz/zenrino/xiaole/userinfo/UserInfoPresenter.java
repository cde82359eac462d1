/*
 * Connects profile edit screens to the user model and to the cached user held by UserToken.
 * Server-backed edits (profile text, gender, teacher submission) call the model, and only in the
 * success callback copy the new values into the cached User, save it and tell the view. Failures
 * go to the view's onFail unchanged. Teacher fields and the teacher avatar are written only into
 * the cache and saved, with no model call, and approvCommit later sends whatever has collected
 * there.
 */
package xyz.zenrino.xiaole.userinfo;

import android.text.TextUtils;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IUserInfoModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.TeacherAuth;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.modle.impl.UserInfoModleImpl;

public class UserInfoPresenter extends BasePresenter {

    private IUserInfoModle userInfoModle;
    private IUserInfoView userInfoView;

    public UserInfoPresenter(IUserInfoView view) {
        super(view);
        userInfoView = view;
        // The model is built once with the token current at construction, so a token changed later
        // is not seen by this presenter.
        userInfoModle = new UserInfoModleImpl(UserToken.getDefault().getToken());
    }


    /**
     * Fetches the user from the model; on success the result replaces the cached user before the
     * view is refreshed, so later edits here start from server data.
     */
    public void getUserInfo() {
        userInfoModle.getUserInfo(new DataCallBack<User>() {
            @Override
            public void onGetData(User userInfo) {
                super.onGetData(userInfo);
                UserToken.getDefault().setUser(userInfo);
                userInfoView.freshUserInfoView(userInfo);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                userInfoView.onFail(code, errorMessage);
            }
        });
    }

    /**
     * Sends a profile edit with -1 in the gender slot. Null or empty arguments are skipped when
     * the cache is patched: the nickname screen passes only a nickname, so the cached bio and
     * avatar stay as they were. The view is told of success before it is refreshed.
     */
    public void modifyUserInfo(String img, String nickname, final String bio) {
        userInfoModle.updateUser(img, nickname, bio, -1, new DataCallBack() {
            @Override
            public void onGetData(Object object) {
                super.onGetData(object);
                if (!TextUtils.isEmpty(bio)) {
                    UserToken.getDefault().getUser().setBio(bio);
                }
                if (!TextUtils.isEmpty(nickname)) {
                    UserToken.getDefault().getUser().setNickName(nickname);
                }
                if (!TextUtils.isEmpty(img)) {
                    UserToken.getDefault().getUser().setAvatar(img);
                }
                UserToken.getDefault().save();
                userInfoView.showModifyInfoSuccess();
                userInfoView.freshUserInfoView(UserToken.getDefault().getUser());
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                userInfoView.onFail(code, errorMessage);
            }
        });
    }

    /**
     * Changes only the cache, with no model call; the avatar stored here is what approvCommit
     * later sends. An empty path leaves the avatar alone, but the user is still saved and the view
     * refreshed.
     */
    public void modifyTeacherAvatar(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            UserToken.getDefault().getUser().setAvatar(localPath);
        }
        UserToken.getDefault().save();
        userInfoView.freshUserInfoView(UserToken.getDefault().getUser());
    }

    public void modifyTeacherInfo(String trueName, String edu, String eduImage,
                                  String school, String magjor) {

        // Creates the teacher record on the first edit, so the fields below have somewhere to go
        // and approvCommit's null check passes afterwards.
        if (UserToken.getDefault().getUser().getTeacher() == null) {
            UserToken.getDefault().getUser().setTeacher(new TeacherAuth());
        }
        TeacherAuth teacherInfo = UserToken.getDefault().getUser().getTeacher();
        // Empty values are skipped, so this method can set a field but never clear it; each text
        // screen fills exactly one argument.
        if (!TextUtils.isEmpty(trueName)) {
            teacherInfo.setTrueName(trueName);
        }
        if (!TextUtils.isEmpty(edu)) {
            teacherInfo.setEducation(edu);
        }
        if (!TextUtils.isEmpty(eduImage)) {
            teacherInfo.setEduImage(eduImage);
        }
        if (!TextUtils.isEmpty(school)) {
            teacherInfo.setSchool(school);
        }
        if (!TextUtils.isEmpty(magjor)) {
            teacherInfo.setMagjor(magjor);
        }
        UserToken.getDefault().save();
        userInfoView.showModifyInfoSuccess();
        userInfoView.freshUserInfoView(UserToken.getDefault().getUser());
    }


    /**
     * Submits the cached avatar and all teacher fields together; with no teacher record yet it
     * only shows a toast. Success notifies the view but neither refreshes it nor touches the
     * cache.
     */
    public void approvCommit() {
        User user = UserToken.getDefault().getUser();
        final TeacherAuth teacherInfo = user.getTeacher();
        if (teacherInfo == null) {
            ToastManager.getInstance().showToast("请填写教师信息");
            return;
        }
        userInfoModle.updateTeacherInfo(user.getAvatar(), teacherInfo.getTrueName(),
                teacherInfo.getEducation(), teacherInfo.getEduImage(),
                teacherInfo.getSchool(), teacherInfo.getMagjor(), new DataCallBack() {
                    @Override
                    public void onGetData(Object object) {
                        super.onGetData(object);
                        userInfoView.showModifyInfoSuccess();
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        userInfoView.onFail(code, errorMessage);
                    }
                });
    }

    /**
     * Sends only the gender, with null text fields, and copies it into the cache once the server
     * accepts it.
     */
    public void setGender(final int gender) {
        userInfoModle.updateUser(null, null, null, gender, new DataCallBack() {
            @Override
            public void onGetData(Object object) {
                super.onGetData(object);
                // Persisted like the text edits.
                UserToken.getDefault().getUser().setGender(gender);
                UserToken.getDefault().save();
                userInfoView.showModifyInfoSuccess();
                userInfoView.freshUserInfoView(UserToken.getDefault().getUser());
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                userInfoView.onFail(code, errorMessage);
            }
        });
    }
}
