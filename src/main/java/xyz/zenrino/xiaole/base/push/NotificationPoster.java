/*
 * Builds and shows a system notification for a PushData, using the icon, sound and vibration
 * choices in PushSettings. Tapping it opens the main class registered on XLPushManager, with the
 * data attached. Every post uses the notifyId set through setNotifyId (0 until set), so each new
 * notification replaces the previous one, and cancel with that id removes it.
 */
package xyz.zenrino.xiaole.base.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationPoster {

    private static int notificationRequestId = 0;
    private static int notifyId;

    public static void setNotifyId(int nofityId) {
        NotificationPoster.notifyId = nofityId;
    }

    public static void post(Context context,PushData data)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = notificationBuilder(context, PushSettings.pushSettings().getPushIcon(),data.getContent(),data.getTitle(),!PushSettings.pushSettings().isVibrateOff(),!PushSettings.pushSettings().isVoiceOff());
        Intent intent = new Intent(context,XLPushManager.getPushManager().getMainCls());
        // This putExtra call compiles only if PushData is Serializable or Parcelable; the opened
        // activity finds it under "pushData".
        intent.putExtra("pushData",data);
        // Each post gets a new request code, so FLAG_UPDATE_CURRENT does not rewrite the extras of
        // an earlier pending intent; for example, posts 0 and 1 get codes 0 and 1.
        PendingIntent pending = PendingIntent.getActivity(context, notificationRequestId++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pending);
        mNotificationManager.notify(notifyId,mBuilder.build());
    }

    private static NotificationCompat.Builder notificationBuilder(Context context,int notificationIcon,String notificationTickerText,String notificationTitle, boolean isVibrate, boolean isSound) {
        long when = System.currentTimeMillis();
        // No channel id: Android 8.0+ posts it on the app's default channel (the app targets a
        // lower SDK) and keeps its own sound and vibration; an id naming no channel is dropped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(notificationIcon);
        mBuilder.setTicker("您有新短消息，请注意查收！");
        mBuilder.setWhen(when);
        mBuilder.setContentTitle(notificationTitle);
        // The notificationTickerText parameter is shown as the content text, while the ticker is
        // always the fixed string above.
        mBuilder.setContentText(notificationTickerText);

        // When both flags are false, no defaults are set, so the notification gets neither default
        // sound nor vibration.
        if (isVibrate && !isSound) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (isVibrate && isSound) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        } else if (!isVibrate && isSound) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        return mBuilder;
    }

    public static void cancel(Context context,int notifyId)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }
}
