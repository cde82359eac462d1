/*
 * Base OkGo callback for calls whose reply is a BaseResponse envelope. convertResponse parses the
 * body, then onSuccess or onCacheSuccess unwraps the data field into T for onGetData, or sends a
 * code and message to onFail. onError also ends in onFail. Subclasses override only onGetData and
 * onFail, since the dispatch methods are final. T is read from the subclass's generic superclass,
 * so a callback is made as a subclass that fixes T, e.g. new DataCallBack<User>() {...}.
 */
package xyz.zenrino.xiaole.modle;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;

public abstract class DataCallBack<T> extends AbsCallback<BaseResponse> {
    @Override
    public final void onSuccess(Response<BaseResponse> response) {
        BaseResponse dataResponse = response.body();
        if (dataResponse != null) {
            // Envelope code 1 means success; any other code goes to onFail with the server's
            // message.
            if (dataResponse.getCode() == 1) {
                T data;
                // A null or empty data field still counts as success and yields onGetData(null).
                if (!TextUtils.isEmpty(dataResponse.getData())) {
                    try {
                        data = JSON.parseObject(
                                dataResponse.getData(),
                                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                    } catch (Exception e) {
                        // If data cannot be parsed as T, the raw string is passed on through an
                        // unchecked cast.
                        data = (T) dataResponse.getData().toString();
                    }
                    onGetData(data);
                } else {
                    onGetData(null);
                }
            } else {
                onFail(dataResponse.getCode(), dataResponse.getMessage());
            }
        } else {
            // With no envelope, the HTTP status code and message are reported instead.
            onFail(response.code(), response.message());
        }
    }

    @Override
    public BaseResponse convertResponse(okhttp3.Response response) throws Throwable {
        try {
            return JSON.parseObject(response.body().string(), BaseResponse.class);
        } catch (Throwable t) {
            throw t;
        }
    }

    public void onGetData(T t) {
    }

    public void onFail(int code, String message) {
    }

    @Override
    public final void onCacheSuccess(Response<BaseResponse> response) {
        // Same unwrapping as onSuccess, but here a parse error in data propagates out of the
        // method rather than falling back to the string.
        super.onCacheSuccess(response);
        BaseResponse dataResponse = response.body();
        if (dataResponse != null) {
            if (dataResponse.getCode() == 1) {
                T data;
                if (!TextUtils.isEmpty(dataResponse.getData())) {
                    data = JSON.parseObject(
                            dataResponse.getData(),
                            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                    onGetData(data);
                } else {
                    onGetData(null);
                }
            } else {
                onFail(dataResponse.getCode(), dataResponse.getMessage());
            }
        } else {
            onFail(response.code(), response.message());
        }
    }

    @Override
    public final void onError(Response<BaseResponse> response) {
        super.onError(response);
        // Request and conversion errors reach subclasses only through onFail, with the HTTP status
        // code and message.
        onFail(response.code(), response.message());
    }
}
