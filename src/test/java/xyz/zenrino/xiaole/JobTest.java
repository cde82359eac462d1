package xyz.zenrino.xiaole;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import com.lzy.okgo.OkGo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import server.BackendServer;
import xyz.zenrino.xiaole.modle.ILoginModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.modle.impl.LoginModleImpl;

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
        // The user holder and the event bus are process-wide singletons that outlive one test's
        // application and its screens.
        UserToken.getDefault().clearToken();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void settle() throws Exception {
        // This test's requests end here, so that no answer reaches the screens of the next test.
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

            public void onThirdLogin(int userGroup) {
            }

            public void onLoginFailed(int code, String message) {
            }

            public void onOperationSuccess(int action) {
            }

            public void onOperationFail(int code, String message) {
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
}
