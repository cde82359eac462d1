/*
 * Screen for choosing a payment method and paying an order. startPay opens it with the order,
 * price and coupon ids in the intent. initView wires three PayItems so that one is selected at a
 * time, with Alipay preselected, and the pay button passes the selected key and the ids to
 * PayUtil. PayUtil reports back through the PayResultListener methods. Each of them shows a toast
 * and posts a PayEvent on EventBus, and only success closes the screen.
 */
package xyz.zenrino.xiaole.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.view.OnItemSelectedListener;

public class PaymentUI extends BaseActivity implements PayUtil.PayResultListener {

    private PayItem aliItem;
    private PayItem wechatItem;
    /**
     * The selected row, kept up to date by the shared selection listener so that at most one row
     * is selected.
     */
    private PayItem currentItem;
    private PayItem wyItem;
    private long orderId;
    private String payType;

    private PayUtil payUtil;
    private long couponId;
    private long priceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payUtil = new PayUtil(this);
        payUtil.setPayResultListener(this);
        // Registers for WeChat responses here; onDestroy unregisters.
        payUtil.onInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payUtil!=null)
        payUtil.onDestroy();
    }

    @Override
    protected void initData(Intent intent) {
        // A missing extra defaults to -1.
        orderId = intent.getLongExtra("order_id",-1);
        couponId=intent.getLongExtra("coupon_id",-1);
        priceId=intent.getLongExtra("price_id",-1);
    }

    @Override
    protected void initView() {
        aliItem = findViewById(R.id.item_ali);
        wechatItem = findViewById(R.id.item_wechat);
        wyItem = findViewById(R.id.item_wy);

        aliItem.setTypeName("支付宝支付");
        aliItem.setKey(PayUtil.PAYTYPE_ALI);
        wechatItem.setTypeName("微信支付");
        wechatItem.setKey(PayUtil.PAYTYPE_WECHAT);
        wyItem.setTypeName("网银支付");
        wyItem.setKey(PayUtil.PAYTYPE_UNION);

        // Shared by all three rows. Selecting a row deselects the previous one, and that row's
        // setSelected(false) comes back as onItemUnSelected, which does nothing here. currentItem
        // is updated only after the old row is cleared.
        OnItemSelectedListener<PayItem> payItemOnItemSelectedListener = new OnItemSelectedListener<PayItem>() {
            @Override
            public void onItemSelected(PayItem view) {
                if (currentItem != null) {
                    currentItem.setSelected(false);
                }
                currentItem = view;
            }

            @Override
            public void onItemUnSelected(PayItem view) {

            }
        };
        aliItem.setOnItemSelectedListener(payItemOnItemSelectedListener);
        wechatItem.setOnItemSelectedListener(payItemOnItemSelectedListener);
        wyItem.setOnItemSelectedListener(payItemOnItemSelectedListener);

        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem!=null)
                payUtil.pay(currentItem.getKey(),orderId,couponId,priceId);
            }
        });

        // Preselects Alipay through the listener, so currentItem is set before the pay button can
        // be pressed.
        aliItem.setSelected(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same fade animation as startPay uses when opening the screen.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to PayUtil, which looks only at the pay_result extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (payUtil!=null){
            payUtil.handleResult(requestCode,resultCode,data);
        }
    }

    /**
     * priceId comes before couponId here, while pay takes couponId first. The extras are stored by
     * name, so initData reads each value back correctly.
     */
    public static void startPay(Activity activity,long orderId,long priceId,long couponId){
        if (activity==null){
            return;
        }
        Intent intent = new Intent(activity,PaymentUI.class);
        intent.putExtra("order_id",orderId);
        intent.putExtra("price_id",priceId);
        intent.putExtra("coupon_id",couponId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * Success is the only outcome that closes the screen; failure and cancel leave it open.
     */
    @Override
    public void onPaySuccess() {
        ToastManager.getInstance().showToast("支付成功");
        PayEvent payEvent = new PayEvent();
        payEvent.payStatus = PayEvent.PAY_SUCCESS;
        EventBus.getDefault().post(payEvent);
        finish();
    }

    @Override
    public void onPayFailed(String msg) {
        // msg is the text from the SDK or the server, or a fixed message from PayUtil.
        ToastManager.getInstance().showToast(msg);
        PayEvent payEvent = new PayEvent();
        payEvent.payStatus = PayEvent.PAY_ERROR;
        EventBus.getDefault().post(payEvent);
    }

    @Override
    public void onPayCancel() {
        ToastManager.getInstance().showToast("支付取消");
        PayEvent payEvent = new PayEvent();
        payEvent.payStatus = PayEvent.PAY_CANCEL;
        EventBus.getDefault().post(payEvent);
    }
}
