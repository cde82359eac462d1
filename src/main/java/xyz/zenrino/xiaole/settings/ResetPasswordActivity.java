/*
 * Final step of the SMS password reset. It takes the mobile and the code ("captcha") forwarded by
 * CheckCodeActivity, lets the user enter a new password twice, and asks LoginPresenter.resetPsd to
 * set it. On success it logs in with that mobile and the new password. Failures are shown as
 * toasts.
 */
package xyz.zenrino.xiaole.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.login.LoginPresenter;
import xyz.zenrino.xiaole.login.LoginView;

public class ResetPasswordActivity extends BaseActivity implements LoginView {

    private EditText newEt;
    private EditText confirmEt;
    private Button completeBtn;
    private LoginPresenter loginPresenter;

    private String captcha;
    private String mobile;

    @Override
    protected void initData(Intent intent) {
        // Kept in fields because the resetPsd call and the later login both need them after this
        // method returns.
        captcha = intent.getStringExtra("captcha");
        mobile = intent.getStringExtra("mobile");
    }

    @Override
    protected void initView() {
        newEt = findViewById(R.id.new_et);
        confirmEt = findViewById(R.id.confirm_et);
        completeBtn = findViewById(R.id.complete);

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no old password here; the code received by SMS goes to resetPsd
                // alongside the mobile instead.
                String newPsd = newEt.getText().toString();
                String confirmPsd = confirmEt.getText().toString();

                // Compared exactly, with no trimming, so "abc" and "abc " count as different.
                if (!newPsd.equals(confirmPsd)) {
                    ToastManager.getInstance().showToast("确认密码不一致");
                } else {
                    loginPresenter.resetPsd(mobile, captcha, newPsd);
                }
            }
        });

        // Shared by both fields, so every edit re-checks the pair.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        newEt.addTextChangedListener(textWatcher);
        confirmEt.addTextChangedListener(textWatcher);

        loginPresenter = new LoginPresenter(this);

        // Disabled until checkInput sees both fields filled.
        completeBtn.setEnabled(false);
    }

    /**
     * Enables completeBtn only while both fields are non-empty; e.g. new "x" and confirm "" keep
     * it disabled. Whether the two match is checked on click instead.
     */
    private void checkInput() {

        String newPsd = newEt.getText().toString();
        String confirmPsd = confirmEt.getText().toString();

        if (TextUtils.isEmpty(newPsd)
                || TextUtils.isEmpty(confirmPsd)) {
            completeBtn.setEnabled(false);
        } else {
            completeBtn.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void goMainView() {
        // LoginView callback; opens the main screen class that AppContext reports.
        Intent intent = new Intent(this, AppContext.getAppContext().getMainClass());
        startActivity(intent);
    }

    @Override
    public void operationOk(int action) {
        // 2: password reset
        if (action == 2) {
            ToastManager.getInstance().showToast("密码设置成功");
            // Logs in with the mobile whose password was reset, passed in the intent.
            loginPresenter.login(mobile, newEt.getText().toString());
        }
    }

    @Override
    public void operationFail(int action, String errorMessage) {
        // Used for the reset and for the login that follows it; the message is shown whatever the
        // action.
        ToastManager.getInstance().showToast(errorMessage);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void goBindMobileView(int snsId) {

    }

}
