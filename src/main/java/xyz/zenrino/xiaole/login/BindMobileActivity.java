/*
 * Links a phone number to a third-party account by logging in with an SMS code. Text watchers keep
 * the send and login buttons in step with the input, and the send button asks LoginPresenter for
 * an SMS code. The presenter then calls operationOk or operationFail for action 4, which starts a
 * 90-second countdown or re-enables the button. loginClick sends the phone, the code and the snsId
 * from the intent, and a successful login reaches goMainView.
 */
package xyz.zenrino.xiaole.login;

import android.content.Intent;
import android.graphics.Color;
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
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.modle.ILoginModle;

public class BindMobileActivity extends BaseActivity implements LoginView {

    private EditText phoneET;
    private EditText codeET;
    private View linePhone;
    private View lineCode;
    private Button loginBTN;
    private Button sendCodeBTN;
    private LoginPresenter loginPresenter;
    /**
     * Taken from the "sns_id" extra. It is -1 when the extra is absent, which is the same value
     * the two-argument mobileLogin overload passes.
     */
    private int snsId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initData(Intent intent) {
        snsId = intent.getIntExtra("sns_id", -1);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        phoneET = findViewById(R.id.phone_edittext);
        codeET = findViewById(R.id.code_edittext);
        linePhone = findViewById(R.id.line_phone);
        lineCode = findViewById(R.id.line_code);
        loginBTN = findViewById(R.id.login_btn);
        sendCodeBTN = findViewById(R.id.send_code);

        phoneET.setOnFocusChangeListener(new FocusStyleHandler(linePhone, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));
        codeET.setOnFocusChangeListener(new FocusStyleHandler(lineCode, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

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
        // Runs once so the buttons match the empty fields before any typing.
        checkLoginBtnState();
        sendCodeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send another request. operationFail or
                // the end of the countdown re-enables it.
                sendCodeBTN.setEnabled(false);
                String phoneNum = phoneET.getText().toString().trim();
                loginPresenter.sendSms(phoneNum, "mobilelogin");
            }
        });
    }

    private void checkLoginBtnState() {


        String phoneNum = phoneET.getText().toString().trim();
        // Send is allowed once the trimmed phone has at least 11 characters and no countdown is
        // running. Login needs both fields non-empty, with no length check on either.
        if (phoneNum.length() < 11 || codeCount > 0) {
            sendCodeBTN.setEnabled(false);
        } else {
            sendCodeBTN.setEnabled(true);
        }

        String code = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(code)) {
            loginBTN.setEnabled(false);
        } else {
            loginBTN.setEnabled(true);
        }
    }

    /**
     * Not called in this class; its public (View) signature is the form a layout onClick attribute
     * binds to.
     */
    public void loginClick(View v) {
        String phone = phoneET.getText().toString().trim();
        String code = codeET.getText().toString().trim();

        loginPresenter.mobileLogin(phone, code, snsId);
    }

    /**
     * Seconds left in the resend countdown, set to 90 when a code is sent.
     */
    private int codeCount;

    /**
     * Shows the count, then checks again after 1000 ms. At zero the button gets its send label
     * back and is enabled; otherwise the count drops by one and this repeats. Starting from 90,
     * the label runs from 90 down to 0 over 90 seconds, and the button comes back one second
     * later. A finishing screen stops it.
     */
    private void codeCountStart() {
        sendCodeBTN.setText("已发送(" + codeCount + ")");
        TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (codeCount == 0) {
                    sendCodeBTN.setEnabled(true);
                    sendCodeBTN.setText("发送验证码");
                } else {
                    codeCount--;
                    codeCountStart();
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
        // finish drops this screen so pressing back does not return to it.
        finish();
    }

    @Override
    public void operationOk(int action) {
        if (action == ILoginModle.ACTION_SEND_SMS) {
            ToastManager.getInstance().showToast("验证码发送成功");
            codeCount = 90;
            codeCountStart();
        }
    }

    @Override
    public void operationFail(int action, String errorMsg) {
        if (action == ILoginModle.ACTION_SEND_SMS) {
            sendCodeBTN.setEnabled(true);
            ToastManager.getInstance().showToast("验证码发送失败");
        }
    }

    @Override
    public void goBindMobileView(int snsId) {

    }
}
