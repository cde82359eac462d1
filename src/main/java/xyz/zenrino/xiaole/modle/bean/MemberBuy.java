/*
 * Carries an order id with lists of MemberPrice and Coupon entries, bound by fastjson to the
 * "order_id", "prices" and "coupons" keys. The setters store the given list references as they
 * are, so either list stays null when its key is absent.
 */
package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class MemberBuy implements Serializable{
    @JSONField(name = "order_id")
    private long orderId;
    @JSONField(name = "prices")
    private List<MemberPrice> prices;

    @JSONField(name = "coupons")
    private List<Coupon> coupons;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public List<MemberPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<MemberPrice> prices) {
        this.prices = prices;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }
}
