/*
 * Runs the phone-and-code sign-in screen, with QQ, Weibo and WeChat sign-in as alternatives. Edits
 * in the two fields go to checkLoginBtnState, which decides whether the send-code and login
 * buttons are enabled. Those buttons hand the trimmed inputs to LoginPresenter, which answers
 * through the LoginView callbacks: operationOk, operationFail, goMainView and goBindMobileView.
 * Social sign-in goes through a LoginShare that is registered in initView, unregistered in
 * onDestroy and given every new intent; its onLoginSuccess result is passed on to
 * LoginPresenter.thirdLogin. After a code is sent, codeCount drives a once-a-second countdown on
 * the main thread, and the send button is enabled again when it reaches zero.
 */
package xyz.zenrino.xiaole.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.modle.ILoginModle;

public class OtherLoginActivity extends BaseActivity implements LoginView, OnLoginshareListener {
    private LoginShare loginShare;
    private LoginPresenter loginPresenter;
    private EditText phoneET, codeET;
    private View linePhone, lineCode;
    private Button loginBTN, sendCodeBTN;
    private ImageView logoIV;
    /**
     * Seconds left before the send-code button is enabled again; operationOk sets it to 90 and
     * codeCountStart counts it down.
     */
    private int codeCount;

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void initView() {
        // Created first because getPresenter returns this field and every button handler below
        // calls it.
        loginPresenter = new LoginPresenter(this);
        phoneET = findViewById(R.id.phone_edittext);
        codeET = findViewById(R.id.code_edittext);
        linePhone = findViewById(R.id.line_phone);
        lineCode = findViewById(R.id.line_code);
        logoIV = findViewById(R.id.logo);
        loginBTN = findViewById(R.id.login_btn);
        sendCodeBTN = findViewById(R.id.send_code);
        // Both fields give the same pair of colours to their underline views when focus changes;
        // the styling itself happens in FocusStyleHandler.
        phoneET.setOnFocusChangeListener(new FocusStyleHandler(linePhone, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));
        codeET.setOnFocusChangeListener(new FocusStyleHandler(lineCode, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));
        ///set social login
        loginShare = new LoginShare(this);
        // Registering this activity as the OnLoginshareListener is what routes the onLogin* and
        // onShare* callbacks here; onDestroy undoes it.
        loginShare.register(this);
        // One watcher serves both fields, so an edit in either field re-checks both buttons.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkLoginBtnState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        phoneET.addTextChangedListener(tw);
        codeET.addTextChangedListener(tw);
        logoIV.setImageResource(PushSettings.pushSettings().getPushIcon());
        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginShare.launchQQLogin();
            }
        });
        findViewById(R.id.weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginShare.launchWeiboLogin();
            }
        });
        findViewById(R.id.wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginShare.launchWechatLogin();
            }
        });
        // Runs once so both buttons start in the right state before any typing, because the
        // watcher only fires on changes.
        checkLoginBtnState();
        sendCodeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so a second code cannot be requested at once.
                // operationFail enables it again, and after a successful send the countdown
                // enables it when it ends.
                sendCodeBTN.setEnabled(false);
                String account = phoneET.getText().toString().trim();
                loginPresenter.sendSms(account, "mobilelogin");
            }
        });
    }

    private void checkLoginBtnState() {
        String account = phoneET.getText().toString().trim();
        // Only the length is checked, not the characters: a trimmed entry of 10 characters keeps
        // the send button off, and 11 or more turns it on unless a countdown is running.
        if (account.length() < 11 || codeCount > 0) {
            sendCodeBTN.setEnabled(false);
        } else {
            sendCodeBTN.setEnabled(true);
        }
        String code = codeET.getText().toString().trim();
        // Login only needs both fields to be non-empty after trimming; the phone length is not
        // checked here.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
            loginBTN.setEnabled(false);
        } else {
            loginBTN.setEnabled(true);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return loginPresenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginShare != null) {
            loginShare.unRegister();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (loginShare != null) {
            loginShare.onNewIntent(intent);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_login;
    }

    /**
     * Sends the trimmed phone number and code; the result comes back through goMainView or the
     * fail callbacks.
     */
    public void loginClick(View view) {
        String account = phoneET.getText().toString().trim();
        String code = codeET.getText().toString().trim();
        loginPresenter.mobileLogin(account, code);
    }

    public void passwordLogin(View view) {
        // Opens the password screen and finishes this one, so Back does not return here.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the current count, then runs itself again one second later on the main thread until
     * the count reaches zero. Starting from codeCount = 90, the label shows 90, 89 … 0 over 90
     * seconds, and the button is enabled again at about 91 seconds. A finishing screen stops it.
     */
    private void codeCountStart() {
        sendCodeBTN.setText("已发送(" + codeCount + ")");
        TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (codeCount != 0) {
                    codeCount--;
                    codeCountStart();
                } else {
                    sendCodeBTN.setEnabled(true);
                    sendCodeBTN.setText("发送验证码");
                }
            }
        }, 1000);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void goMainView() {
        Intent intent = new Intent(this, AppContext.getAppContext().getMainClass());
        startActivity(intent);
        // Finishing removes the login screen, so Back from the main screen does not return to it.
        OtherLoginActivity.this.finish();
    }

    @Override
    public void operationOk(int action) {
        // action 4: verification code sent
        if (action == ILoginModle.ACTION_SEND_SMS) {
            ToastManager.getInstance().showToast("验证码发送成功");
            codeCount = 90;
            codeCountStart();
        }
    }

    @Override
    public void operationFail(int action, String errorMessage) {
        if (action == ILoginModle.ACTION_SEND_SMS) {
            // Only a failed code send (action 4) enables the button again; other failed actions
            // are ignored here.
            sendCodeBTN.setEnabled(true);
            ToastManager.getInstance().showToast("验证码发送失败");
        }
    }

    @Override
    public void onLoginSuccess(Type type, String code, String info) {
        // Each platform fills a different pair of arguments: QQ passes only info, WeChat passes
        // info in the code position, and Weibo passes both code and info. Any other type is
        // dropped.
        if (type == Type.QQ) {
            loginPresenter.thirdLogin("qq", null, info);
        } else if (type == Type.Wechat) {
            loginPresenter.thirdLogin("wechat", info, null);
        } else if (type == Type.Weibo) {
            loginPresenter.thirdLogin("weibo", code, info);
        }
    }

    @Override
    public void onLoginCancel(Type type) {
        ToastManager.getInstance().showToast("授权取消");
    }

    @Override
    public void onLoginError(Type type, int errorCode) {
        ToastManager.getInstance().showToast("授权失败");
    }


    @Override
    public void onShareSuccess(Type type) {

    }

    @Override
    public void onShareCancel(Type type) {

    }

    @Override
    public void onShareError(Type type, int code) {

    }

    @Override
    public void goBindMobileView(int snsId) {
        Intent intent = new Intent(this, BindMobileActivity.class);
        // The snsId from the presenter is passed on under the key sns_id for the bind screen, and
        // this screen then finishes.
        intent.putExtra("sns_id", snsId);
        startActivity(intent);
        finish();
    }
}
