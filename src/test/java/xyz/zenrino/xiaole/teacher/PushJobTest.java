/*
 * Checks the push chain with the push SDK's PushManager and the app's IntentService. A client id
 * started by the main screen binds the signed-in user's id as alias. A payload becomes a
 * notification whose sound or vibrate default follows the push settings, and tapping it routes
 * through MainActivity by payload type. One test rebuilds the process state by clearing static
 * singletons through reflection and calling the application's onCreate. This shows that push works
 * from stored data alone.
 */
package xyz.zenrino.xiaole.teacher;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.base.push.IntentService;
import xyz.zenrino.xiaole.base.push.NotificationPoster;
import xyz.zenrino.xiaole.base.push.PushData;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.push.XLPushManager;
import xyz.zenrino.xiaole.homework.HomeworkActivity;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.teacher.student.StudentInfoActivity;
import xyz.zenrino.xiaole.teacher.user.UserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: client id and alias, payload to notification, notification to screen.
 */
public class PushJobTest extends JobTest {

    /** Push started by MainActivity binds the user id; a payload becomes a notification whose tap opens the student's homework. */
    @Test
    public void pushToScreen() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The splash sets push up, and main then starts the service carrying the client id, which
        // is read back as the next started service.
        Robolectric.buildActivity(SplashActivity.class).setup();
        main();
        Intent clientId = shadowOf(app).getNextStartedService();
        // The alias is cleared through reflection, so the value read afterwards is the one this
        // service call set.
        Field alias = PushManager.class.getDeclaredField("alias");
        alias.setAccessible(true);
        alias.set(PushManager.getInstance(), null);
        Robolectric.buildService(IntentService.class, clientId).create().startCommand(0, 1);
        // The alias is the signed-in user's id, 1, as a string.
        assertEquals("1", alias.get(PushManager.getInstance()));

        // Vibrate off with sound left on gives DEFAULT_SOUND as the notification's only default.
        PushSettings.pushSettings().vibrateOff(true);
        // bType 14 is a homework reply. bData is itself a JSON string, escaped inside the payload,
        // carrying student_id 11.
        String payload = "{\"title\":\"作业回复\",\"content\":\"小明回复了作业\",\"bType\":14,\"bData\":\"{\\\"student_id\\\":11}\"}";
        Robolectric.buildService(IntentService.class, new Intent(app, IntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 2);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification notification = notifications.getNotification(PushDispatcher.notifyId);
        assertEquals("作业回复", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小明回复了作业", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        // Android 8.0+ posts it only on the default channel (no id, target below 26) or one that exists
        String channel = notification.getChannelId();
        assertTrue(channel == null || app.getSystemService(NotificationManager.class).getNotificationChannel(channel) != null);

        // The notification's saved tap intent, handed to main, opens the homework of student 11
        // and clears the notification.
        main(shadowOf(notification.contentIntent).getSavedIntent());
        HomeworkActivity homework = next(HomeworkActivity.class);
        assertEquals(11L, homework.getIntent().getLongExtra("student_id", -1));
        assertEquals(0, notifications.size());
    }

    /** A client id that arrives while no user is logged in binds no alias and leaves the app running. */
    @Test
    public void clientIdWithNoUserLoggedIn() throws Exception {
        // No one is signed in here, so the client id binds no alias and the service returns
        // without failing.
        main();
        Field alias = PushManager.class.getDeclaredField("alias");
        alias.setAccessible(true);
        alias.set(PushManager.getInstance(), null);
        Robolectric.buildService(IntentService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertNull(alias.get(PushManager.getInstance()));
    }

    /** In a process that the push started: no screen has run, the application set push up. */
    @Test
    public void pushBeforeAnyScreen() throws Exception {
        long user = signIn().getId();
        Application app = RuntimeEnvironment.getApplication();
        // The push settings are written for the signed-in user with voice off, then stay only in
        // storage.
        PushSettings.pushSettings().init(app, 0);
        PushSettings.pushSettings().setUserId(String.valueOf(user));
        PushSettings.pushSettings().voiceOff(true);
        // a new process: the signed-in user is only on disk, the push singletons are new
        forget(PushSettings.class, "pushSettings");
        forget(XLPushManager.class, "pushManager");
        forget(UserToken.class, "defaultUser");
        forget(NotificationPoster.class, "notifyId");
        app.onCreate();

        String payload = "{\"title\":\"作业回复\",\"content\":\"小明回复了作业\",\"bType\":14,\"bData\":\"{}\"}";
        Robolectric.buildService(IntentService.class, new Intent(app, IntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8))).create().startCommand(0, 1);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(PushDispatcher.notifyId);
        assertEquals("作业回复", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小明回复了作业", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Voice off in the stored settings leaves DEFAULT_VIBRATE as the only default.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // With no screen running, the tap goes to MainActivity with the PushData attached as a
        // serializable extra.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("作业回复", ((PushData) tap.getSerializableExtra("pushData")).getTitle());
    }

    /**
     * Resets a static field by name. int fields get 0, because reflection cannot set a primitive
     * to null; every other type gets null.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == int.class ? (Object) 0 : null);
    }

    /** The payload type picks the screen: 11 the student's profile, 13 my profile, any other none. */
    @Test
    public void pushTypeDispatch() throws Exception {
        signIn();
        // Type 11 opens the student profile with student_id 13 from bData. Type 13 opens the
        // user's own profile without any data. Type 12 starts nothing.
        Intent student = tap(11, "{\"student_id\":13}");
        assertEquals(StudentInfoActivity.class.getName(), student.getComponent().getClassName());
        assertEquals(13L, student.getLongExtra("student_id", -1));
        assertEquals(UserInfoActivity.class.getName(), tap(13, null).getComponent().getClassName());
        assertNull(tap(12, "{\"student_id\":13}"));
    }

    /**
     * Wraps the type and data in PushData and gives it to main, as a notification tap would. It
     * then idles the looper and returns the activity started next, or null.
     */
    private static Intent tap(int type, String data) {
        PushData pushData = new PushData();
        pushData.setbType(type);
        pushData.setbData(data);
        main(new Intent().putExtra("pushData", pushData));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
