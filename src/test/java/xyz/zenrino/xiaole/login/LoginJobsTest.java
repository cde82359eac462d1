/*
 * Covers launch, password login, SMS-code login and social login against BackendServer, using
 * JobTest helpers such as next, click, type, waitForToast and row. Each test builds activities
 * with Robolectric, acts on views by id, then waits for the next activity or a toast. Timed steps
 * such as the splash delay and the code countdown are reached by idling the main looper for a set
 * time. Results are checked through UserToken.getDefault, the user_information_sp preferences and
 * BackendServer rows.
 */
package xyz.zenrino.xiaole.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.advert.AdvertActivity;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch and adverts, password login, SMS-code login, social login with mobile binding.
 */
public class LoginJobsTest extends JobTest {
    /**
     * Eleven digits, which is exactly the length at which send-code becomes enabled in the test
     * below.
     */
    private static final String MOBILE = "13800000000";

    /** The main screen's permissions granted, so it asks for none. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    /** First launch shows the adverts, whose button or last-page drag opens login; later launches go straight to login. */
    @Test
    public void launchShowsAdvertsThenLogin() throws Exception {
        // launch idles the main looper for 2.5 s so the splash can move on to the next screen.
        launch();
        AdvertActivity advert = next(AdvertActivity.class);
        // Two pages, so index 1 used below is the last page.
        assertEquals(2, ((ViewPager) advert.findViewById(R.id.welcome_pager)).getAdapter().getCount());
        click(advert, R.id.welcome_guide_btn);
        next(LoginActivity.class);

        // A second AdvertActivity is built from the same intent, so the drag path is tested apart
        // from the button.
        ViewPager pager = Robolectric.buildActivity(AdvertActivity.class, advert.getIntent()).setup().get()
                .findViewById(R.id.welcome_pager);
        // On the last page, a fake drag of -100 px pulls left past the end, which must also open
        // login.
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        next(LoginActivity.class);

        // The launch earlier in this test counted as the first, so this launch skips the adverts.
        launch();
        next(LoginActivity.class);
    }

    /** The seed teacher's account and password store the user and open the main screen. */
    @Test
    public void passwordLoginOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edittext, MOBILE);
        type(login, R.id.password_edittext, "123456");
        click(login, R.id.login_btn);
        next(MainActivity.class);
        assertEquals(MOBILE, UserToken.getDefault().getUser().getMobile());
        assertNotNull(UserToken.getDefault().getToken());
        // Mode 0 is Context.MODE_PRIVATE; the test only checks that the userinfo key was written.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_information_sp", 0).contains("userinfo"));
    }

    /** Login stays disabled while a field is empty; a wrong password shows the server's message and stays. */
    @Test
    public void loginNeedsBothFieldsAndAWrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        assertFalse(button.isEnabled());
        type(login, R.id.phone_edittext, MOBILE);
        assertFalse(button.isEnabled());
        // 654321 is not the seed password 123456 that the test above logs in with.
        type(login, R.id.password_edittext, "654321");
        assertTrue(button.isEnabled());
        click(login, R.id.login_btn);
        waitForToast("账号或密码不正确");
        assertFalse(login.isFinishing());
        // A null next started activity means the failed login opened no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserToken.getDefault().getUser());
    }

    /** From login's other-login link, a code sent with event mobilelogin (counting down, typing keeps send off) logs in. */
    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        OtherLoginActivity other = otherLogin();
        type(other, R.id.phone_edittext, MOBILE);
        click(other, R.id.send_code);
        waitForToast("验证码发送成功");
        // The countdown starts at 90 and drops by one for each second of main-looper time, as the
        // next two lines show.
        assertEquals("已发送(90)", text(other, R.id.send_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已发送(89)", text(other, R.id.send_code));
        assertFalse(other.findViewById(R.id.send_code).isEnabled());
        // BackendServer.smsCode returns the code the server holds for this mobile under the
        // mobilelogin event. Typing it must leave send-code disabled while the countdown runs.
        type(other, R.id.code_edittext, BackendServer.smsCode(MOBILE, "mobilelogin"));
        assertFalse(other.findViewById(R.id.send_code).isEnabled());
        click(other, R.id.login_btn);
        next(MainActivity.class);
        assertEquals(MOBILE, UserToken.getDefault().getUser().getMobile());
    }

    /** Send-code enables at 11 characters; a wrong code shows the server's message. */
    @Test
    public void sendCodeNeedsElevenCharactersAndAWrongCodeShowsTheServerMessage() throws Exception {
        OtherLoginActivity other = otherLogin();
        // Ten digits, one short of the eleven needed.
        type(other, R.id.phone_edittext, "1380000000");
        assertFalse(other.findViewById(R.id.send_code).isEnabled());
        type(other, R.id.phone_edittext, MOBILE);
        assertTrue(other.findViewById(R.id.send_code).isEnabled());
        // x never matches a server code, so the login click must end in the server's error toast.
        type(other, R.id.code_edittext, "x");
        click(other, R.id.login_btn);
        waitForToast("验证码不正确");
        assertNull(UserToken.getDefault().getUser());
    }

    /** Each platform's unbound account opens the bind screen; binding (typing the code keeps send off) logs in, and the next social login logs straight in. */
    @Test
    public void socialLoginBindsMobileThenLogsStraightIn() throws Exception {
        BindMobileActivity bind = null;
        // Each button is clicked on a fresh OtherLoginActivity, and each must open the bind
        // screen; after the loop, bind holds the wechat one.
        for (int button : new int[]{R.id.qq_login, R.id.weibo_login, R.id.wechat_login}) {
            click(Robolectric.buildActivity(OtherLoginActivity.class).setup().get(), button);
            bind = next(BindMobileActivity.class);
        }
        // The id is read as an int extra and widened to long; it is -1 if the extra is absent.
        long snsId = bind.getIntent().getIntExtra("sns_id", -1);
        // A mobile other than the seed teacher's, so binding ties the social account to a
        // different user.
        type(bind, R.id.phone_edittext, "13800000001");
        click(bind, R.id.send_code);
        waitForToast("验证码发送成功");
        type(bind, R.id.code_edittext, BackendServer.smsCode("13800000001", "mobilelogin"));
        assertFalse(bind.findViewById(R.id.send_code).isEnabled());
        click(bind, R.id.login_btn);
        next(MainActivity.class);
        // The sns row with that id now records platform wechat and user 2, the user behind
        // 13800000001.
        Map<String, Object> sns = row("sns", snsId);
        assertEquals("wechat", sns.get("platform"));
        assertEquals(2L, ((Number) sns.get("user_id")).longValue());

        // Clearing the token logs out, so the next wechat click goes through social login again
        // and must reach main with no bind screen.
        UserToken.getDefault().clearToken();
        click(Robolectric.buildActivity(OtherLoginActivity.class).setup().get(), R.id.wechat_login);
        next(MainActivity.class);
        assertEquals(2L, UserToken.getDefault().getUser().getId());
    }

    private static void launch() {
        // The package's launch intent, the same one a launcher would send to start SplashActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    /** Opens the code-login screen through the login screen's other-login link. */
    private static OtherLoginActivity otherLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<View> links = new ArrayList<>();
        // The link is found by its visible text, and the first match is clicked.
        login.getWindow().getDecorView().findViewsWithText(links, "验证码登录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(links.get(0).performClick());
        return next(OtherLoginActivity.class);
    }
}
