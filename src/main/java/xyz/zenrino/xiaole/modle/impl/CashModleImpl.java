package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.ICashModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.CashAvailable;

/**
 * Every request reads the token and User-Group from UserToken.getDefault() at call time.
 * REQUEST_FAILED_READ_CACHE hands back the cached response if the network request fails, so only
 * the read uses it: a failed withdrawal must not be answered with an earlier one.
 */
public class CashModleImpl implements ICashModle {
    @Override
    public void cashAvailable(DataCallBack<CashAvailable> callBack) {
        OkGo.<CashAvailable>get(ModleUtil.host + "/api/profile/cash_available")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void cashWithdraw(String trueName, String bankAccount, String bankName, String mobile, DataCallBack callBack) {
        // All four values go out as query parameters because the request is a GET.
        HttpParams params = new HttpParams();
        params.put("truename", trueName);
        params.put("account", bankAccount);
        params.put("bankname", bankName);
        params.put("mobile", mobile);
        OkGo.<CashAvailable>get(ModleUtil.host + "/api/profile/cash_withdraw")
                .params(params)
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callBack);
    }
}
