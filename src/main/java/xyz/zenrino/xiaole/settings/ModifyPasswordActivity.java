/*
 * Changes the signed-in user's password, or starts the SMS reset flow when the password is
 * forgotten. The old-password row appears only when the user already has a password. checkInput
 * enables the complete button once every visible field is filled. On click, the code checks that
 * the new password differs from the old and matches the confirmation, then calls
 * LoginPresenter.modifyPsd. The forget link offers, in a dialog, to send a reset code to the bound
 * mobile. operationOk then opens CheckCodeActivity after the SMS, or logs in again after a
 * password change.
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
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.login.LoginPresenter;
import xyz.zenrino.xiaole.login.LoginView;
import xyz.zenrino.xiaole.modle.UserToken;

public class ModifyPasswordActivity extends BaseActivity implements LoginView {

    private EditText oldEt;
    private EditText newEt;
    private EditText confirmEt;
    private Button completeBtn;
    private View oldPsdLayout;

    private LoginPresenter loginPresenter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oldEt = findViewById(R.id.old_et);
        newEt = findViewById(R.id.new_et);
        confirmEt = findViewById(R.id.confirm_et);
        completeBtn = findViewById(R.id.complete);
        oldPsdLayout = findViewById(R.id.old_psd_layout);
        // Visibility is set once here, and checkInput later reads it to decide which fields are
        // required.
        if(!UserToken.getDefault().getUser().isHasPassword()){
            oldPsdLayout.setVisibility(View.GONE);
        }else{
            oldPsdLayout.setVisibility(View.VISIBLE);
        }
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPsd = oldEt.getText().toString();
                String newPsd = newEt.getText().toString();
                String confirmPsd = confirmEt.getText().toString();

                // This is checked first, so an unchanged password is refused before the
                // confirmation is compared.
                if (oldPsd.equals(newPsd)) {
                    ToastManager.getInstance().showToast("新密码和旧密码不能相同");
                    return;
                }

                if (!newPsd.equals(confirmPsd)) {
                    ToastManager.getInstance().showToast("确认密码不一致");
                } else {
                    // The outcome comes back through operationOk (action 3) or operationFail.
                    loginPresenter.modifyPsd(oldPsd, newPsd);
                }
            }
        });

        // One watcher is shared by all three fields; any edit re-runs checkInput over every field,
        // not just the one that changed.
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

        oldEt.addTextChangedListener(textWatcher);
        newEt.addTextChangedListener(textWatcher);
        confirmEt.addTextChangedListener(textWatcher);

        loginPresenter = new LoginPresenter(this);

        // Starts disabled because the watcher runs only after a text change.
        completeBtn.setEnabled(false);

        findViewById(R.id.forget_psd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same stored mobile is shown in the dialog and passed to sendSms, so the code
                // goes to the number the user just confirmed.
                String text = "你的账户当前已经绑定手机号，可以通过短信验证码重置密码，是否发送验证码到" + UserToken.getDefault().getUser().getMobile() + "?";
                DialogUtil.DialogBuilder.createBuilder(ModifyPasswordActivity.this).setContent(text).setSureText("发送").setCancelText("取消").setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginPresenter.sendSms(UserToken.getDefault().getUser().getMobile(), "resetpwd");
                    }
                }).build().show();
            }
        });

    }

    /**
     * Enables completeBtn only when each required field is non-empty: old, new and confirm while
     * the old row is visible, otherwise just new and confirm. Nothing is trimmed, so spaces count
     * as content. Example: with the row hidden, new "a" and confirm "" keep the button disabled.
     */
    private void checkInput() {
        String oldPsd = oldEt.getText().toString();
        String newPsd = newEt.getText().toString();
        String confirmPsd = confirmEt.getText().toString();

        if (oldPsdLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(oldPsd)
                    || TextUtils.isEmpty(newPsd)
                    || TextUtils.isEmpty(confirmPsd)) {
                completeBtn.setEnabled(false);
            } else {
                completeBtn.setEnabled(true);
            }
        }else{
            if (TextUtils.isEmpty(newPsd)
                    || TextUtils.isEmpty(confirmPsd)) {
                completeBtn.setEnabled(false);
            } else {
                completeBtn.setEnabled(true);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void goMainView() {
        // LoginView callback; opens the main screen class that AppContext reports.
        Intent intent = new Intent(this, AppContext.getAppContext().getMainClass());
        startActivity(intent);
    }

    @Override
    public void operationOk(int action) {
        // 4: verification SMS sent, 3: password modified
        if (action == 4) {
            Intent intent = new Intent(this, CheckCodeActivity.class);
            // Hands the bound mobile to CheckCodeActivity, which shows it and forwards it to
            // ResetPasswordActivity with the entered code.
            intent.putExtra("mobile", UserToken.getDefault().getUser().getMobile());

            startActivity(intent);
        }else if(action == 3){
            ToastManager.getInstance().showToast("密码修改成功");
            // Logs in again with the stored mobile and the password just set, read back from
            // newEt.
            loginPresenter.login(UserToken.getDefault().getUser().getMobile(), newEt.getText().toString());
        }
    }

    @Override
    public void operationFail(int action, String errorMessage) {
        ToastManager.getInstance().showToast(errorMessage);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void goBindMobileView(int snsId) {

    }

}
