/*
 * Fetches temporary STS credentials from the backend and keeps the last one in memory. The
 * getToken overloads answer from that cache when it is set; otherwise they issue an asynchronous
 * OkGo request. clearToken empties the cache so that the next call fetches again. requestTokenSync
 * is a separate static blocking path that neither reads nor fills the cache.
 */
package xyz.zenrino.xiaole.modle.upload;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import javax.annotation.Nonnull;

import okhttp3.Response;

import xyz.zenrino.xiaole.modle.BaseResponse;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.bean.StsToken;

public class StsTokenProvider {

    /**
     * Constructor listener. It is told of every successful asynchronous fetch, including fetches
     * started with another listener.
     */
    private StsTokenListener tokenListener;
    private String token;
    private StsToken stsToken;

    public StsTokenProvider(String token, @Nonnull StsTokenListener tokenListener) {
        this.tokenListener = tokenListener;
        this.token = token;
    }

    public void getToken() {
        if (stsToken != null) {
            tokenListener.onTokenFresh(stsToken);
            return;
        }
        requestToken();

    }

    /**
     * A cache hit answers only the given listener. A fetch answers both that listener and the
     * constructor listener, the constructor one first.
     */
    public void getToken(StsTokenListener stsTokenListener) {
        if (stsToken != null) {
            stsTokenListener.onTokenFresh(stsToken);
            return;
        }
        requestToken(stsTokenListener);
    }

    private void requestToken(StsTokenListener stsTokenListener) {
        OkGo.<DataResponse<StsToken>>get(ModleUtil.host + "/api/common/stsGetToken")
                .headers("token",token)
                .execute(new DataCallBack<StsToken>() {
                    @Override
                    public void onGetData(StsToken data) {
                        super.onGetData(data);
                        stsToken = data;
                        tokenFreshen();
                        stsTokenListener.onTokenFresh(stsToken);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        stsTokenListener.onTokenFailed(code,errorMessage);
                    }
                });
    }

    private void requestToken() {
        OkGo.<DataResponse<StsToken>>get(ModleUtil.host + "/api/common/stsGetToken")
                .headers("token",token)
                .execute(new DataCallBack<StsToken>() {
                    @Override
                    public void onGetData(StsToken data) {
                        super.onGetData(data);
                        stsToken = data;
                        tokenFreshen();
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        // In the no-argument path, failures go to the constructor listener.
                        super.onFail(code, errorMessage);
                        tokenListener.onTokenFailed(code,errorMessage);
                    }
                });
    }

    public static StsToken requestTokenSync(String token) {
        Response response = null;
        try {
            response = OkGo.get(ModleUtil.host + "/api/common/stsGetToken")
                    .headers("token",token)
                    .execute();
            // Success requires both an HTTP 2xx status and a body code of 1, after which the data
            // field is parsed again as StsToken. Any other outcome, or an IOException, yields
            // null.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            BaseResponse baseResponse = JSON.parseObject(response.body().string(),BaseResponse.class);
            if (baseResponse.getCode() == 1) {
                return JSON.parseObject(baseResponse.getData(), StsToken.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always notifies the constructor listener, not the listener passed to requestToken.
     */
    private void tokenFreshen() {
        tokenListener.onTokenFresh(stsToken);
    }

    /**
     * Drops the cached token so that the next getToken call requests a new one.
     */
    public void clearToken() {
        stsToken = null;
    }
}
