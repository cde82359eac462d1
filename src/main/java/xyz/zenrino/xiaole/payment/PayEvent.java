/*
 * Payment outcome posted on EventBus; payStatus holds one of the three constants.
 */
package xyz.zenrino.xiaole.payment;

/**
 * 支付事件
 */

public class PayEvent {
    public static final int PAY_SUCCESS=1;//支付成功
    public static final int PAY_CANCEL=2;//取消支付
    public static final int PAY_ERROR=3;//支付异常

    public int payStatus;
}
