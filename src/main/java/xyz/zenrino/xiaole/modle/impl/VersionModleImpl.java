/*
 * Asks the backend about updates for the given version code and returns the answer as a
 * VersionWrap through the callback.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IVersionModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.VersionWrap;

public class VersionModleImpl implements IVersionModle {

    @Override
    public void checkVersion(int versionCode, DataCallBack<VersionWrap> callBack) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("versioncode", versionCode);

        // Holds no token of its own: both headers are read from UserToken when the check runs, and
        // no cache mode is set.
        OkGo.<DataResponse<VersionWrap>>get(ModleUtil.host + "/api/common/update")
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .params(httpParams)
                .execute(callBack);
    }
}
