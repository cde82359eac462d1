// Stand-in for the OkGo HTTP library's entry point (see the class comment).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo HTTP library's entry point: init builds the OkHttp client and an empty
 * in-memory response cache, and get/post start request builders that run through that client.
 */
public class OkGo {
    private static OkGo instance;

    private OkHttpClient okHttpClient;

    /**
     * Last good response per request key, kept for CacheMode.REQUEST_FAILED_READ_CACHE.
     */
    private final Map<String, Response<Object>> cache = new HashMap<>();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /**
     * Must run before any request; each call starts with a new client and an empty cache.
     */
    public void init(Application application) {
        okHttpClient = new OkHttpClient();
        synchronized (cache) {
            cache.clear();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public Response<Object> getCache(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    public void putCache(String key, Response<Object> response) {
        synchronized (cache) {
            cache.put(key, response);
        }
    }
}
