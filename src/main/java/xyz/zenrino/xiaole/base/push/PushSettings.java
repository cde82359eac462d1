/*
 * Per-user push preferences, kept in a SharedPreferences file named "user_" plus the current user
 * id and reached through a lazily created singleton. init must be called first, because every read
 * and write uses the stored context and only isPushOff checks it for null. Until setUserId runs
 * the id is "undefined", so settings go to "user_undefined". setUserId switches files and applies
 * that user's stored push state to the push SDK.
 */
package xyz.zenrino.xiaole.base.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.PushManager;

public class PushSettings {

    private static PushSettings pushSettings;

    private Context context;

    private int pushIcon;

    private String userId = "undefined";

    public static PushSettings pushSettings() {
        if (pushSettings == null) {
            pushSettings = new PushSettings();
        }
        return pushSettings;
    }


    public int getPushIcon() {
        return pushIcon;
    }


    public void setNotifyId(int nofityId) {
        // Sets NotificationPoster's shared static id; nothing is stored in this object.
        NotificationPoster.setNotifyId(nofityId);
    }

    public void init(Context context,int pushIcon) {
        this.context = context;
        this.pushIcon = pushIcon;
    }


    public void setUserId(String userId) {
        this.userId = userId;
        // Reads the newly selected user's file; for example, after setUserId("42") it checks
        // "push_off" in "user_42".
        if (isPushOff())
        {
            PushManager.getInstance().turnOffPush(context);
        }
        else
        {
            PushManager.getInstance().turnOnPush(context);
        }
    }

    public void pushOff(boolean isOff) {
        SharedPreferences sp = context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE);
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        sp.edit().putBoolean("push_off", isOff).apply();

        if (isOff) {
            PushManager.getInstance().turnOffPush(context);
        } else {
            PushManager.getInstance().turnOnPush(context);
        }
    }

    public boolean isPushOff() {
        // Without a context it reports push as on.
        if (context != null) {

            return context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE).getBoolean("push_off", false);
        }
        return false;
    }

    public void showNotificationDetai(boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE);
        sp.edit().putBoolean("show_notification_detail", isShow).apply();
    }

    public boolean isShowNotificationDetail() {
        return context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE).getBoolean("show_notification_detail", false);
    }

    public void voiceOff(boolean isOff) {
        SharedPreferences sp = context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE);
        sp.edit().putBoolean("voice_off", isOff).apply();
    }

    public boolean isVoiceOff() {
        return context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE).getBoolean("voice_off", false);
    }

    public void vibrateOff(boolean isOff) {
        SharedPreferences sp = context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE);
        // This key string is repeated in isVibrateOff, and both must match or the stored choice is
        // not read back.
        sp.edit().putBoolean("vibrare_off", isOff).apply();
    }

    public boolean isVibrateOff() {
        return context.getSharedPreferences("user_" + userId, context.MODE_PRIVATE).getBoolean("vibrare_off", false);
    }

}
