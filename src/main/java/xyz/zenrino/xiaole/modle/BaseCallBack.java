/*
 * OkGo callback that parses each response body into a BaseResponse with fastjson; its success
 * handler does nothing with the result.
 */
package xyz.zenrino.xiaole.modle;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

public class BaseCallBack extends AbsCallback<BaseResponse> {
    @Override
    public void onSuccess(Response<BaseResponse> response) {

    }

    @Override
    public BaseResponse convertResponse(okhttp3.Response response) throws Throwable {
        try {
            // The body is read once as a string; any read or parse failure is rethrown unchanged.
            return JSON.parseObject(response.body().string(), BaseResponse.class);
        } catch (Throwable t) {
            throw t;
        }
    }
}
