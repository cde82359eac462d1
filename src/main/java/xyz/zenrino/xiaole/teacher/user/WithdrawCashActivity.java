/*
 * Withdrawal screen driven by a CashPresenter that reports back through the ICashView callbacks.
 * initView binds the inputs and creates the presenter, and initData then asks for the withdrawable
 * amount, so initData depends on initView having run first. The submit button sends the four
 * inputs to withDrawCash. Success toasts and reloads the amount, and failure toasts the
 * presenter's message.
 */
package xyz.zenrino.xiaole.teacher.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.teacher.R;

/**
 * Shows the withdrawable cash and sends a withdrawal with the name, bank account, bank and mobile
 * entered; after a withdrawal the amount is loaded again.
 */
public class WithdrawCashActivity extends BaseActivity implements ICashView {

    private TextView availableTv;
    private EditText nameEt;
    private EditText accountEt;
    private EditText bankEt;
    private EditText mobileEt;

    private CashPresenter cashPresenter;

    @Override
    protected void initData(Intent intent) {
        // cashPresenter is only assigned in initView, so this line throws a NullPointerException
        // if initData runs before initView.
        cashPresenter.availableCash();
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        availableTv = findViewById(R.id.cash_available);
        nameEt = findViewById(R.id.cash_name);
        accountEt = findViewById(R.id.cash_account);
        bankEt = findViewById(R.id.cash_bank);
        mobileEt = findViewById(R.id.cash_mobile);
        cashPresenter = new CashPresenter(this);

        findViewById(R.id.cash_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is trimmed before it is handed over, so a field holding only spaces
                // arrives as an empty string.
                cashPresenter.withDrawCash(nameEt.getText().toString().trim(),
                        accountEt.getText().toString().trim(),
                        bankEt.getText().toString().trim(),
                        mobileEt.getText().toString().trim());
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_withdraw_cash;
    }

    @Override
    public void showAvailable(long cash) {
        // The raw long is appended to the label with no unit conversion or formatting; for
        // example, 1500 is shown as the label followed by 1500.
        availableTv.setText("可提现金额：" + cash);
    }

    @Override
    public void showWithDrawOk() {
        ToastManager.getInstance().showToast("提现申请已提交");
        // The amount is requested again so the label reflects the balance after the withdrawal.
        cashPresenter.availableCash();
    }

    @Override
    public void onFail(String msg) {
        ToastManager.getInstance().showToast(msg);
    }

    @Override
    public void showErrorPage() {

    }
}
