/*
 * Password login screen. Text watchers enable the login button only while both trimmed fields have
 * text, and loginClick hands the phone and password to LoginPresenter. A successful login comes
 * back through goMainView, which opens the main class and finishes this screen. otherLogin
 * switches to OtherLoginActivity. The presenter shows failures as toasts, so the operation
 * callbacks here stay empty.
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
import android.widget.ImageView;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.utils.SpUtil;

public class LoginActivity extends BaseActivity implements LoginView {

    private EditText phoneET;
    private EditText psdET;
    private View linePhone;
    private View linePsd;
    private Button loginBTN;
    private ImageView logoIV;
    private LoginPresenter loginPresenter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Intent intent) {
        // loginClick and getPresenter use this presenter, so they rely on initData having run, and
        // getPresenter returns null before that. Both SpUtil flags are set to false every time
        // this runs.
        loginPresenter = new LoginPresenter(this);
        SpUtil.saveTeacherFirst(this, false);
        SpUtil.saveStudentFirst(this, false);
    }

    @Override
    protected void initView() {
        phoneET = findViewById(R.id.phone_edittext);
        psdET = findViewById(R.id.password_edittext);
        linePhone = findViewById(R.id.line_phone);
        linePsd = findViewById(R.id.line_password);
        logoIV = findViewById(R.id.logo);
        loginBTN = findViewById(R.id.login_btn);
        phoneET.setOnFocusChangeListener(new FocusStyleHandler(linePhone, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));
        psdET.setOnFocusChangeListener(new FocusStyleHandler(linePsd, Color.parseColor("#494949"), Color.parseColor("#aaa8a8")));
        // The logo shows the icon configured in PushSettings rather than a fixed drawable.
        logoIV.setImageResource(PushSettings.pushSettings().getPushIcon());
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
        psdET.addTextChangedListener(tw);
        // This first check makes the button start disabled while the fields are empty.
        checkLoginBtnState();
    }

    private void checkLoginBtnState() {
        String phone = phoneET.getText().toString().trim();
        String psd = psdET.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psd)) {
            loginBTN.setEnabled(false);
        } else {
            loginBTN.setEnabled(true);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return loginPresenter;
    }

    /**
     * The trimmed values are sent as they are; when the button is enabled, its state already
     * ensures neither value is empty.
     */
    public void loginClick(View v) {
        String phone = phoneET.getText().toString().trim();
        String psd = psdET.getText().toString().trim();

        loginPresenter.login(phone, psd);
    }

    public void forgetPasswordClick(View v) {

    }

    /**
     * Finishes this screen after starting OtherLoginActivity, so pressing back does not return
     * here.
     */
    public void otherLogin(View v) {
        Intent intent = new Intent(this, OtherLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void goMainView() {
        Intent intent = new Intent(this, AppContext.getAppContext().getMainClass());
        startActivity(intent);
        finish();
    }

    /**
     * This screen does not react to operation results; login errors already appear as toasts from
     * the presenter.
     */
    @Override
    public void operationOk(int action) {

    }

    @Override
    public void operationFail(int action, String errorMsg) {

    }

    @Override
    public void goBindMobileView(int snsId) {

    }
}
