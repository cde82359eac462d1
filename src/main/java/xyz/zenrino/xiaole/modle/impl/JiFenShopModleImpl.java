/*
 * Talks to the points store: loads the store's items, buys one by id and fetches the current
 * score, each with OkGo and no cache. Results go to the listener given at construction rather than
 * to a caller's callback, through an anonymous DataCallBack per request. Failures reach only the
 * base onFail and are not passed to the listener. Only the token header is sent, read from
 * UserToken.getDefault() at call time.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IJiFenShopModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.JiFenValue;
import xyz.zenrino.xiaole.modle.bean.JiFenYouHuiData;

public class JiFenShopModleImpl implements IJiFenShopModle {
    /**
     * May be null; every success callback checks it before use, so a null listener just drops
     * results.
     */
    private IJiFenShopModle.JiFenShopModleListener listener;

    public JiFenShopModleImpl(JiFenShopModleListener listener) {
        this.listener = listener;
    }

    @Override
    public void jiFenShop() {
        Log.d("mytest", "jiFenShop");
        // NO_CACHE makes a failed load report failure rather than showing an earlier item list.
        OkGo.<List<JiFenYouHuiData>>get(ModleUtil.host + "/api/member/store")
                .headers("token", UserToken.getDefault().getToken())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<List<JiFenYouHuiData>>() {
                    @Override
                    public void onGetData(List<JiFenYouHuiData> data) {
                        super.onGetData(data);
                        if (listener != null)
                            listener.onGetJifenSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                    }
                });
    }

    @Override
    public void buyYouHui(JiFenYouHuiData data) {
        HttpParams params = new HttpParams();
        // Only the item's id is sent, so data must not be null.
        params.put("coupon_id", data.getId());
        // Typed as Object because only success matters: the response body is not passed on.
        OkGo.<Object>post(ModleUtil.host + "/api/member/couponBuy")
                .headers("token", UserToken.getDefault().getToken())
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<Object>() {
                    @Override
                    public void onGetData(Object data) {
                        super.onGetData(data);
                        if (listener != null)
                            listener.onBuyYouHuiSuccess();
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                    }
                });
    }

    @Override
    public void refreshJiFen() {
        OkGo.<JiFenValue>get(ModleUtil.host + "/api/member/getScore")
                .headers("token", UserToken.getDefault().getToken())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<JiFenValue>() {
                    @Override
                    public void onGetData(JiFenValue data) {
                        super.onGetData(data);
                        // Unwraps the int score, so the listener never sees the user id.
                        if (listener != null)
                            listener.onGetJiFenValueSuccess(data.getJiFenValue());
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                    }
                });
    }
}
