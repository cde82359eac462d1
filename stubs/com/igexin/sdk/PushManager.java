// Stand-in for the Getui push SDK's PushManager (see the class comment).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. No push service is reached: initialize hands out
 * a fresh client id, which is delivered by starting the registered GTIntentService subclass with
 * the id as an extra (whichever of initialize and registerPushIntentService comes last does the
 * start); alias and on/off state are only kept here.
 */
public class PushManager {
    private static PushManager instance;

    private Context context;
    private Class intentServiceClass;
    private String clientId;
    private String alias;
    private boolean pushOn = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
        if (this.context != null) {
            deliverClientId();
        }
    }

    private void deliverClientId() {
        if (intentServiceClass == null) {
            return;
        }
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }

    public void bindAlias(Context context, String alias) {
        this.alias = alias;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushOn() {
        return pushOn;
    }
}
