/*
 * Receives push SDK callbacks once XLPushManager.init has registered it. Each callback goes to the
 * PushHandler set on XLPushManager, if one is present. A transmitted message is also decoded,
 * parsed into PushData and shown as a system notification through NotificationPoster, whether or
 * not a handler is set.
 */
package xyz.zenrino.xiaole.base.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import xyz.zenrino.xiaole.base.utils.JsonUtil;

public class IntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        // The handler is optional; without one the client id is not passed on.
        if(XLPushManager.getPushManager().pushHandler != null)
        {
            XLPushManager.getPushManager().pushHandler.onCid(s);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if(XLPushManager.getPushManager().pushHandler != null)
        {
            XLPushManager.getPushManager().pushHandler.onReceiveMessage(gtTransmitMessage);
        }
        // The handler sees the raw message before the notification is built.
        byte[] payload = gtTransmitMessage.getPayload();


        // No charset is given, so the bytes are decoded with the platform default.
        String data = new String(payload);

        Log.d("GTIntentService", "payload = " + data);

        PushData pushData = JsonUtil.parse(data,PushData.class);

        NotificationPoster.post(context,pushData);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if(XLPushManager.getPushManager().pushHandler != null)
        {
            XLPushManager.getPushManager().pushHandler.onNotificationArrived(gtNotificationMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if(XLPushManager.getPushManager().pushHandler != null)
        {
            XLPushManager.getPushManager().pushHandler.onNotificationClicked(gtNotificationMessage);
        }
    }

}
