/*
 * Singleton that links the push SDK to the app. init registers IntentService to receive SDK
 * callbacks, and setPushHandler chooses where IntentService forwards them. registerClass names the
 * activity that NotificationPoster opens when a notification is tapped.
 */
package xyz.zenrino.xiaole.base.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class XLPushManager {

    private Class mainCls;

    private XLPushManager()
    {

    }

    private static XLPushManager pushManager;

    public static XLPushManager getPushManager()
    {
        if(pushManager == null)
        {
            pushManager = new XLPushManager();
        }
        return pushManager;
    }

    /**
     * Protected so that IntentService, in the same package, can read it directly; null means
     * callbacks are not forwarded.
     */
    protected PushHandler pushHandler;

    public void setPushHandler(PushHandler handler)
    {
        this.pushHandler = handler;
    }

    public void init(Context context)
    {
        PushManager.getInstance().registerPushIntentService(context,IntentService.class);
    }

    public void registerClass(Class cls)
    {
        this.mainCls = cls;
    }

    public Class getMainCls() {
        return mainCls;
    }
}
