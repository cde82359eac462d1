/*
 * One-time setup: stores the API base URL, initializes OkGo and gives UserToken the application
 * context. It has to run before any request or user lookup.
 */
package xyz.zenrino.xiaole.modle;

import android.app.Application;

import com.lzy.okgo.OkGo;

public class ModleUtil {
    public static String host;

    public static void init(Application application, String baseUrl) {
        host = baseUrl;
        OkGo.getInstance().init(application);
        UserToken.getDefault().setContext(application);
    }
}
