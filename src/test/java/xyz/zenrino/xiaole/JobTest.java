package xyz.zenrino.xiaole;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import server.BackendServer;
import xyz.zenrino.xiaole.modle.ILoginModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.modle.impl.LoginModleImpl;
import xyz.zenrino.xiaole.puku.PuziInfoActivity;
import xyz.zenrino.xiaole.teacher.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend replacement per test class, the app pointed at it through
 * the "xiaole.host" setting, and helpers that wait for the main thread to receive the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        host = BackendServer.start();
        System.setProperty("xiaole.host", host);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        // The user holder, the event bus and Glide are process-wide singletons that outlive one
        // test's application and its screens (a picture load still running at the end of one test
        // would otherwise hold the next test's load of the same picture).
        UserToken.getDefault().clearToken();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void settle() throws Exception {
        // This test's requests end here, so that no answer reaches the screens of the next test.
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The activity the app started last, which must be of the given class, created and shown. */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The app's login model, storing the signed-in user in user[0]. */
    protected static LoginModleImpl loginModle(final User[] user) {
        return new LoginModleImpl(new ILoginModle.LoginModleListener() {
            public void onLoginSuccess(User data) {
                user[0] = data;
                UserToken.getDefault().setUser(data);
            }

            public void onThirdLogin(int snsId) {
            }

            public void onLoginFailed(int code, String message) {
            }

            public void onOperationSuccess(int action) {
            }

            public void onOperationFail(int action, String message) {
            }
        });
    }

    /** Signs a seed account in through the app's own login model. */
    protected static User signIn(String account, String password) throws Exception {
        final User[] user = new User[1];
        loginModle(user).login(account, password, 0);
        waitUntil(() -> user[0] != null);
        return user[0];
    }

    protected static User signIn() throws Exception {
        return signIn("13800000000", "123456");
    }

    /** Signs an account in by the SMS code the app's login model has the server send. */
    protected static void signInByCode(String mobile) throws Exception {
        final User[] user = new User[1];
        LoginModleImpl login = loginModle(user);
        login.sendSms(mobile, "mobilelogin");
        waitUntil(() -> BackendServer.smsCode(mobile, "mobilelogin") != null);
        login.mobileLogin(mobile, BackendServer.smsCode(mobile, "mobilelogin"), 0);
        waitUntil(() -> user[0] != null);
    }

    /** Signs in as a group-2 user, whose score page shows its metronome and tuner shortcuts, and clicks the one with the id. */
    protected static void clickScoreShortcut(int id) throws Exception {
        signIn();
        UserToken.getDefault().setUserGroup(2);
        PuziInfoActivity score = Robolectric.buildActivity(PuziInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PuziInfoActivity.class).putExtra("music_id", 1)).setup().get();
        assertEquals(View.VISIBLE, score.findViewById(id).getVisibility());
        click(score, id);
    }

    /** The main screen, its permissions granted so that it asks for none. */
    protected static MainActivity main() {
        return main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The main screen started with the intent, its permissions granted so that it asks for none. */
    protected static MainActivity main(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The main screen switched to its Me tab. */
    protected static MainActivity meTab() throws Exception {
        MainActivity main = main();
        click(main, R.id.tab_user);
        waitUntil(() -> main.findViewById(R.id.settings_layout) != null);
        return main;
    }

    /** The server's row of the store with the id. */
    protected static Map<String, Object> row(String store, long id) {
        List<Map<String, Object>> rows = BackendServer.rows(store);
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (((Number) row.get("id")).longValue() == id) return row;
            }
        }
        throw new AssertionError("no " + store + " row " + id);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** The view under root showing the text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int k = 0; root instanceof ViewGroup && k < ((ViewGroup) root).getChildCount(); k++) {
            View found = withText(((ViewGroup) root).getChildAt(k), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Lays the list out tall enough to hold all its rows as children. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        return list;
    }

    /** A touch at the view's centre, dy below it. */
    protected static void touch(View view, int action, float dy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f + dy, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
