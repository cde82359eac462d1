/*
 * Order payment contract whose orderPay takes no callback; OrderCallBack declares hooks for the
 * payment data string or a failure code.
 */
package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.base.component.IModle;

public interface IOrderModle extends IModle {


    /**
     * 支付请求
     */
    void orderPay(String payType, long orderId, long userCouponId, long priceId);

    interface OrderCallBack {
        void onPayDataCreate(String payData);

        void onFailed(int code, String msg);
    }
}
