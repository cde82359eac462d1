/*
 * Second step of the SMS password reset: shows the mobile the code was sent to, takes the typed
 * code, and passes it with that mobile to ResetPasswordActivity. The next button stays disabled
 * until the trimmed code is non-empty.
 */
package xyz.zenrino.xiaole.settings;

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

public class CheckCodeActivity extends BaseActivity {

    private TextView sendText;
    private Button nextBtn;
    private EditText codeEt;
    private String mobile;

    @Override
    protected void initData(Intent intent) {
        // Read from the "mobile" extra that ModifyPasswordActivity.operationOk sets. The next line
        // needs sendText already assigned by initView, or it throws.
        mobile = intent.getStringExtra("mobile");

        sendText.setText("我们已经发送验证码到" + mobile);
    }

    @Override
    protected void initView() {
        sendText = findViewById(R.id.send_txt);
        codeEt = findViewById(R.id.code_et);
        nextBtn = findViewById(R.id.complete);

        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code is trimmed, so one made only of spaces keeps the button disabled.
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed code as "captcha" and the mobile unchanged;
                // ResetPasswordActivity reads both extras in its initData. No empty check is
                // needed here, because the watcher enables the button only for a non-empty trimmed
                // code.
                String code = codeEt.getText().toString().trim();
                Intent intent = new Intent(CheckCodeActivity.this, ResetPasswordActivity.class);
                intent.putExtra("captcha", code);
                intent.putExtra("mobile", mobile);

                startActivity(intent);
            }
        });

        // Starts disabled because the watcher runs only after the text changes.
        nextBtn.setEnabled(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_check_code;
    }

}
