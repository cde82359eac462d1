/*
 * Prepares process-wide state at startup: toasts, the model layer's host, push notification
 * settings, and the AppContext registry. The registry maps names to screens, and each registered
 * action turns a Bundle into an Intent for one screen.
 */
package xyz.zenrino.xiaole.teacher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.IntentAction;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.push.XLPushManager;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.teacher.homework.AddHomeWorkActivity;
import xyz.zenrino.xiaole.teacher.homework.ImageReplyActivity;
import xyz.zenrino.xiaole.teacher.homework.TextReplyActivity;
import xyz.zenrino.xiaole.teacher.student.MyStudentActivity;

public class TeacherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastManager.getInstance().init(this);
        // The host comes from the xiaole.host system property, with a fixed default when it is
        // unset.
        ModleUtil.init(this, System.getProperty("xiaole.host", "http://app.example"));

        // A push can start the process before any screen has run: the push set-up of
        // SplashActivity and MainActivity is made here too.
        PushSettings.pushSettings().init(this, R.mipmap.ic_launcher);
        PushSettings.pushSettings().setNotifyId(PushDispatcher.notifyId);
        XLPushManager.getPushManager().registerClass(MainActivity.class);
        if (UserToken.getDefault().getUser() != null)
            PushSettings.pushSettings().setUserId(String.valueOf(UserToken.getDefault().getUser().getId()));

        // The user group (1, the teachers') and the home activity are registered here.
        AppContext.getAppContext().init(1, MainActivity.class);
        // The name "homework_menu_activity" resolves to MyStudentActivity.
        AppContext.getAppContext().registerActivity("homework_menu_activity", MyStudentActivity.class);

        AppContext.getAppContext().registerIntentAction("new_task", new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle extra) {
                Intent intent = new Intent(context, AddHomeWorkActivity.class);
                // Bundle.getLong gives 0 when student_id is absent, so the screen then gets 0.
                intent.putExtra("student_id", extra.getLong("student_id"));
                context.startActivity(intent);
            }
        });

        AppContext.getAppContext().registerIntentAction("reply_task_text", new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle extra) {
                Intent intent = new Intent(context, TextReplyActivity.class);
                // The task object is passed through as a Serializable, and is null when the Bundle
                // lacks it.
                intent.putExtra("task", extra.getSerializable("task"));
                context.startActivity(intent);
            }
        });

        AppContext.getAppContext().registerIntentAction("reply_task_image", new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle extra) {
                Intent intent = new Intent(context, ImageReplyActivity.class);
                intent.putExtra("task", extra.getSerializable("task"));
                context.startActivity(intent);
            }
        });
    }
}
