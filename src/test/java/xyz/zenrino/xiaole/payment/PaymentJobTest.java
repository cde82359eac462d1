/*
 * Drives the member payment screen against the test backend and checks that a payment which the
 * billing client reports as unpaid ends in a failure toast and one PayEvent per attempt, while the
 * screen stays open. startPay signs in, registers this test on the default EventBus, creates a
 * member order through the model and waits for its callback, then opens PaymentUI for that order.
 * The order row on the server records which method was tried last. A separate test checks that
 * AliPayResult splits a raw result string into its fields.
 */
package xyz.zenrino.xiaole.payment;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.bean.MemberBuy;
import xyz.zenrino.xiaole.modle.impl.MemberModleImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Payment: every billing client answers unpaid.
 */
public class PaymentJobTest extends JobTest {
    /**
     * PayEvent statuses in the order they arrive. The waits in payUnpaid count its size, so each
     * attempt that posts an event must add exactly one entry.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * Delivered only after startPay has registered this instance with the default EventBus; before
     * that, no events are recorded.
     */
    @Subscribe
    public void onPay(PayEvent event) {
        events.add(event.payStatus);
    }

    /** Each method asks the server for its pay data; the billing client answers unpaid; the screen shows it, posts the PayEvent and stays. */
    @Test
    public void payUnpaid() throws Exception {
        PaymentUI pay = startPay();
        // The order id comes back out of the screen's intent so the order row can be read; -1
        // would match no row.
        long orderId = pay.getIntent().getLongExtra("order_id", -1);

        click(pay, R.id.pay_btn); // Alipay, selected first
        // The payment answers asynchronously, so the toast and event are only checked once the
        // first event has arrived.
        waitUntil(() -> events.size() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(PayEvent.PAY_ERROR, (int) events.get(0));
        assertEquals("ali_app", row("orders", orderId).get("pay_method"));

        // Selecting the union item and paying again overwrites pay_method on the same order, from
        // ali_app to union.
        click(pay, R.id.item_wy);
        click(pay, R.id.pay_btn);
        waitUntil(() -> events.size() == 2);
        assertEquals("union", row("orders", orderId).get("pay_method"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(PayEvent.PAY_ERROR, (int) events.get(1));

        // WeChat is not installed here, so only a toast follows. pay_method stays union, no third
        // event is posted, and the selection still moves to the WeChat item.
        click(pay, R.id.item_wechat);
        click(pay, R.id.pay_btn);
        waitForToast("请先安装微信");
        assertEquals("union", row("orders", orderId).get("pay_method"));
        assertEquals(2, events.size());
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.item_wechat).isSelected());
        assertFalse(pay.findViewById(R.id.item_wy).isSelected());
    }

    /** Alipay's answer is split into its fields even where a value holds ';' or braces. */
    @Test
    public void alipayResultFields() {
        // The memo value itself contains ';', so a plain split on ';' would cut the memo apart;
        // resultStatus is still read as 6001.
        AliPayResult result = new AliPayResult("resultStatus={6001};memo={用户取消;};result={}");
        assertEquals("6001", result.getResultStatus());
        // The fields come in a different order here, and result holds nested braces and a ';'.
        // Only the outer braces are stripped, so result keeps its inner JSON whole.
        AliPayResult paid = new AliPayResult("memo={};result={{\"sign\":\"a;b\"}};resultStatus={9000}");
        assertEquals("{\"sign\":\"a;b\"}", paid.getResult());
        assertEquals("9000", paid.getResultStatus());
    }

    /**
     * Signs in, then registers for events, then creates the order. The screen is opened only after
     * the order callback has filled order[0].
     */
    private PaymentUI startPay() throws Exception {
        signIn();
        EventBus.getDefault().register(this);
        // A one-element array lets the anonymous callback hand its result back to this method.
        final MemberBuy[] order = new MemberBuy[1];
        new MemberModleImpl().createMemberOrder(1, new DataCallBack<MemberBuy>() {
            @Override
            public void onGetData(MemberBuy data) {
                order[0] = data;
            }
        });
        waitUntil(() -> order[0] != null);
        // A bare Activity acts as the caller that startPay launches from; next then picks up the
        // PaymentUI it started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentUI.startPay(caller, order[0].getOrderId(), 1, -1);
        return next(PaymentUI.class);
    }
}
