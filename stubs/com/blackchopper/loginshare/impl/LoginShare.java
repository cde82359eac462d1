// Stand-in for the loginshare library's QQ / Weibo / WeChat sign-in and WeChat share.
package com.blackchopper.loginshare.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;
import com.blackchopper.loginshare.model.WechatMessageBody;

import java.util.UUID;

/**
 * Stand-in for the loginshare library's QQ / Weibo / WeChat sign-in and WeChat share. No
 * platform is reached: a login answers onLoginSuccess with a fresh authorization code in both the
 * code and the info argument, and a share answers onShareSuccess; both are posted on the main
 * thread to the listener registered at that time. The device has one account on each platform;
 * its id leads each code ("account1.<fresh part>"), which the backend replacement reads back.
 */
public class LoginShare {
    private static WechatMessageBody lastShared;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoginshareListener listener;

    public LoginShare(AppCompatActivity activity) {
    }

    public void register(OnLoginshareListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        listener = null;
    }

    public void launchQQLogin() {
        login(Type.QQ);
    }

    public void launchWeiboLogin() {
        login(Type.Weibo);
    }

    public void launchWechatLogin() {
        login(Type.Wechat);
    }

    private void login(final Type type) {
        final String code = "account1." + UUID.randomUUID().toString().replace("-", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginSuccess(type, code, code);
                }
            }
        });
    }

    public void launchWechatShare(WechatMessageBody body) {
        lastShared = body;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShareSuccess(Type.Wechat);
                }
            }
        });
    }

    /**
     * Platform replies come back through new intents; none arrive here.
     */
    public void onNewIntent(Intent intent) {
    }

    public static WechatMessageBody getLastShared() {
        return lastShared;
    }
}
