// Stand-in for OkGo's request builder (see the class comment).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for OkGo's request builder: collects headers, parameters and a cache mode, then runs
 * the request through OkGo's OkHttp client, either blocking (execute()) or on OkHttp's worker
 * thread with the results posted to the main thread (execute(Callback)).
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
    }

    /**
     * A null value leaves the header out.
     */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    /**
     * Builds the method, URL and body; the headers are added by the caller.
     */
    protected abstract okhttp3.Request.Builder newBuilder();

    private Call newCall() {
        okhttp3.Request.Builder builder = newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    private String cacheKey() {
        return getClass().getSimpleName() + " " + url + " " + params;
    }

    /**
     * Blocking; the caller must close the response.
     */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Accepts any callback: the body type is whatever the callback's convertResponse returns.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> callback) {
        final Callback<Object> cb = (Callback<Object>) callback;
        final String key = cacheKey();
        // No onStart or onFinish call surrounds the request here, unlike OkGo, whose callbacks get
        // onStart before the request is sent and onFinish after the result has been delivered.
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(cb, key, new Response<>(null, -1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(cb, key, new Response<>(null, response.code(), response.message()));
                        return;
                    }
                    Object body;
                    try {
                        body = cb.convertResponse(response);
                    } catch (Throwable t) {
                        fail(cb, key, new Response<>(null, response.code(), t.getMessage()));
                        return;
                    }
                    final Response<Object> result = new Response<>(body, response.code(), response.message());
                    if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        // The good response is kept only in memory through OkGo.putCache, so it is
                        // gone once the process ends or init runs again; OkGo itself keeps its
                        // cache in a database, where it outlives the process.
                        OkGo.getInstance().putCache(key, result);
                    }
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(result);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Callback<Object> cb, String key, final Response<Object> error) {
        final Response<Object> cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                ? OkGo.getInstance().getCache(key) : null;
        postMain(new Runnable() {
            @Override
            public void run() {
                if (cached != null) {
                    cb.onCacheSuccess(cached);
                } else {
                    cb.onError(error);
                }
            }
        });
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
