// Stand-in for OkGo's base callback (see the class comment).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for OkGo's base callback: subclasses convert the body and handle success; cache hits
 * and errors are ignored unless overridden.
 */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
    }
}
