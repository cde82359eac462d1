/*
 * Asks the server to start payment of an order. The returned pay data string goes to the
 * OrderCallBack given at construction, and a failure's code and message are forwarded to it. The
 * request carries token and User-Group headers read from UserToken at call time.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IOrderModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;

public class OrderModleImpl implements IOrderModle
{
    /**
     * Both callbacks skip it when it is null, so results are then dropped without notice.
     */
    private OrderCallBack orderCallBack;

    public OrderModleImpl(OrderCallBack orderCallBack) {
        this.orderCallBack = orderCallBack;
    }

    /**
     * userCouponId is sent only when above zero, so passing 0 means no coupon, e.g. coupon 0 sends
     * just order_id, price_id and pay_method; payType goes out unchanged as pay_method.
     */
    @Override
    public void orderPay(String payType, long orderId, long userCouponId, long priceId) {
        HttpParams params = new HttpParams();
        if (userCouponId>0)
            params.put("user_coupon_id", userCouponId);
        params.put("order_id", orderId);
        params.put("price_id", priceId);
        params.put("pay_method", payType);
        OkGo.<DataResponse<String>>post(ModleUtil.host + "/api/order/pay")
                .headers("token", UserToken.getDefault().getToken())
                .params(params)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .execute(new DataCallBack<String>() {
                    @Override
                    public void onGetData(String data) {
                        super.onGetData(data);
                        if (orderCallBack!=null){
                            Log.i("123", "data="+data);
                            orderCallBack.onPayDataCreate(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        if (orderCallBack!=null)
                            orderCallBack.onFailed(code, errorMessage);
                    }
                });
    }
}
