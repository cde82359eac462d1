/*
 * Fetches the member page and the member store goods, creates a member order for a group and buys
 * with a coupon, each as an OkGo request carrying the token and User-Group headers read from
 * UserToken.getDefault() when the call is made. The class keeps no state: results go straight to
 * the caller's callback with no handling of its own.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IMemberModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Goods;
import xyz.zenrino.xiaole.modle.bean.MemberBuy;
import xyz.zenrino.xiaole.modle.bean.MemberPage;

public class MemberModleImpl implements IMemberModle {

    /**
     * REQUEST_FAILED_READ_CACHE asks the network first and falls back to OkGo's cached copy only
     * when the request fails, so the page can still be shown after a failed refresh.
     */
    @Override
    public void memberPage(DataCallBack<MemberPage> callBack) {
        OkGo.<DataResponse<MemberPage>>get(ModleUtil.host + "/api/member/index")
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .headers("token",UserToken.getDefault().getToken())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void memberStore(DataCallBack<List<Goods>> callBack) {
        OkGo.<DataResponse<List<Goods>>>get(ModleUtil.host + "/api/member/store")
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    /**
     * No cache mode is set here, unlike the two read calls, and group_id travels as a query
     * parameter of the GET.
     */
    @Override
    public void createMemberOrder(long groupId, DataCallBack<MemberBuy> callBack) {
        OkGo.<DataResponse<MemberBuy>>get(ModleUtil.host + "/api/member/groupBuy")
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .params("group_id",groupId)
                .execute(callBack);
    }

    /**
     * Takes a raw DataCallBack, so the result type is not checked by the compiler; coupon_id is
     * posted as a form parameter.
     */
    @Override
    public void memberCouponBuy(long couponId, DataCallBack callBack) {
        OkGo.post(ModleUtil.host + "/api/member/couponBuy")
                .params("coupon_id", couponId)
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .execute(callBack);
    }
}
