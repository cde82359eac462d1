/*
 * Fetches a list of strings from the launch endpoint with the current token and User-Group,
 * passing the result to the caller's callback and falling back to the cached response when the
 * request fails.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.ILaunchModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;

public class LaunchModleImpl implements ILaunchModle {
    @Override
    public void launch(DataCallBack<List<String>> callBack) {
        OkGo.<List<String>>get(ModleUtil.host + "/api/common/launch")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }
}
