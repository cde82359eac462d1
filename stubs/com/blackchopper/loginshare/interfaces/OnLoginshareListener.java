// Stand-in for the loginshare library's result listener (see the class comment).
package com.blackchopper.loginshare.interfaces;

import com.blackchopper.loginshare.model.Type;

/**
 * Stand-in for the loginshare library's result listener; every call arrives on the main thread.
 */
public interface OnLoginshareListener {
    void onLoginSuccess(Type type, String code, String info);

    void onLoginCancel(Type type);

    void onLoginError(Type type, int errorCode);

    void onShareSuccess(Type type);

    void onShareCancel(Type type);

    void onShareError(Type type, int errorCode);
}
