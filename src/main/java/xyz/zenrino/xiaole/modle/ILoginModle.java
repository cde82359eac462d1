package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.User;

/**
 * Login and account operations report through LoginModleListener rather than DataCallBack.
 */
public interface ILoginModle extends IModle {
    /**
     * Values passed to onOperationSuccess to say which operation finished.
     */
    int ACTION_CHANGE_MOBILE = 1;
    int ACTION_RESET_PASSWORD = 2;
    int ACTION_CHANGE_PASSWORD = 3;
    int ACTION_SEND_SMS = 4;

    /**
     * snsId is the third-party account to bind; it is sent only when positive.
     */
    void mobileLogin(String mobile, String smsCode, int snsId);

    void login(String account, String password, int snsId);

    void thirdLogin(String platform, String code, String accessToken);

    void changeMobile(String mobile, String smscode);

    void resetPassword(String mobile, String smsCode, String password);

    void changePassword(String oldPassword, String newPassword);

    /**
     * type selects the purpose of the SMS code being requested.
     */
    void sendSms(String mobile, String type);

    interface LoginModleListener {
        void onLoginSuccess(User data);

        /**
         * Reports the sns_id of a third-party account not yet bound to a user.
         */
        void onThirdLogin(int snsId);

        void onLoginFailed(int code, String message);

        void onOperationSuccess(int action);

        void onOperationFail(int action, String message);

    }
}
