/*
 * Connects login screens to LoginModleImpl. Each public method forwards to the model, and the
 * model reports back through the listener methods, which store the user, show toasts or call the
 * LoginView. The presenter is the model's listener from construction, and it registers the model
 * with BasePresenter through setModle.
 */
package xyz.zenrino.xiaole.login;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.modle.ILoginModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.modle.impl.LoginModleImpl;

public class LoginPresenter extends BasePresenter implements ILoginModle.LoginModleListener {

    private ILoginModle loginModle;
    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        super(loginView);
        this.loginModle = new LoginModleImpl(this);
        this.loginView = loginView;
        setModle(loginModle);
    }

    public void login(String phone, String psd) {
        // Password login always passes -1 as the last model argument, the same value the
        // two-argument mobileLogin uses.
        loginModle.login(phone, psd, -1);
    }

    public void mobileLogin(String mobile, String captcha) {
        loginModle.mobileLogin(mobile, captcha, -1);
    }

    public void mobileLogin(String mobile, String captcha, int snsId) {
        loginModle.mobileLogin(mobile, captcha, snsId);
    }

    public void sendSms(String phoneNum, String event) {
        loginModle.sendSms(phoneNum, event);
    }

    public void modifyPsd(String oldPsd, String newPsd) {
        loginModle.changePassword(oldPsd, newPsd);
    }

    public void resetPsd(String phoneNum, String code, String newPsd) {
        loginModle.resetPassword(phoneNum, code, newPsd);
    }

    public void thirdLogin(String platform, String code, String token) {
        loginModle.thirdLogin(platform, code, token);
    }

    @Override
    public void onLoginSuccess(User user) {
        // The user is stored before navigation so the main screen opened by goMainView can read
        // it.
        UserToken.getDefault().setUser(user);
        loginView.goMainView();
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // Only the message is shown; the code is ignored and the view is not told.
        ToastManager.getInstance().showToast(message);
    }

    @Override
    public void onThirdLogin(int snsId) {
        loginView.goBindMobileView(snsId);
    }

    @Override
    public void onOperationSuccess(int action) {
        loginView.operationOk(action);
    }

    @Override
    public void onOperationFail(int action, String errorMsg) {
        loginView.operationFail(action, errorMsg);
    }
}
