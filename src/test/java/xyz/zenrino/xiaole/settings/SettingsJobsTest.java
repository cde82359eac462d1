package xyz.zenrino.xiaole.settings;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.login.LoginActivity;
import xyz.zenrino.xiaole.login.OtherLoginActivity;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.base.view.SwitchButton;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J5 (reset password by SMS), J6 (change or set password) and J24's settings and logout.
 */
public class SettingsJobsTest extends JobTest {
    private static final String MOBILE = "13800000000";

    /** The seed passwords again, as the tests change them on the shared server; the main screen's permissions granted. */
    @Before
    public void seedPasswords() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        user(1).put("password", "123456");
        user(2).put("password", null);
    }

    /** J5: forgot-password sends a resetpwd code; the code and a matching new password reset it and log in. */
    @Test
    public void resetPasswordBySms() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        click(modify, R.id.forget_psd);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(xyz.zenrino.xiaole.base.R.id.ok).performClick());
        CheckCodeActivity check = next(CheckCodeActivity.class);
        assertEquals("我们已经发送验证码到" + MOBILE, text(check, R.id.send_txt));
        type(check, R.id.code_et, BackendServer.smsCode(MOBILE, "resetpwd"));
        click(check, R.id.complete);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.new_et, "654321");
        type(reset, R.id.confirm_et, "654321");
        click(reset, R.id.complete);
        next(MainActivity.class);
        assertEquals("654321", user(1).get("password"));
    }

    /** J6: old, new and confirm change the password, and the app logs in again with the new one. */
    @Test
    public void changePassword() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        assertEquals(View.VISIBLE, modify.findViewById(R.id.old_psd_layout).getVisibility());
        type(modify, R.id.old_et, "123456");
        type(modify, R.id.new_et, "654321");
        type(modify, R.id.confirm_et, "654321");
        click(modify, R.id.complete);
        waitForToast("密码修改成功");
        next(MainActivity.class);
        assertEquals("654321", user(1).get("password"));
    }

    /** J5/J6 rules: a wrong old password shows the server's message; new and confirm must match on both screens. */
    @Test
    public void wrongOldPasswordAndMismatchesAreRefused() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.old_et, "000000");
        type(modify, R.id.new_et, "654321");
        type(modify, R.id.confirm_et, "654321");
        click(modify, R.id.complete);
        waitForToast("原密码不正确");
        type(modify, R.id.old_et, "123456");
        type(modify, R.id.confirm_et, "654320");
        click(modify, R.id.complete);
        waitForToast("确认密码不一致");

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.new_et, "654321");
        assertFalse(reset.findViewById(R.id.complete).isEnabled());
        type(reset, R.id.confirm_et, "654320");
        click(reset, R.id.complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", user(1).get("password"));
    }

    /** J6: an account with no password sees no old-password row and sets one with new and confirm. */
    @Test
    public void accountWithoutPasswordSetsOne() throws Exception {
        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        type(other, R.id.phone_edittext, "13800000001");
        click(other, R.id.send_code);
        waitUntil(() -> BackendServer.smsCode("13800000001", "mobilelogin") != null);
        type(other, R.id.code_edittext, BackendServer.smsCode("13800000001", "mobilelogin"));
        click(other, R.id.login_btn);
        next(MainActivity.class);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        assertEquals(View.GONE, modify.findViewById(R.id.old_psd_layout).getVisibility());
        type(modify, R.id.new_et, "888888");
        type(modify, R.id.confirm_et, "888888");
        click(modify, R.id.complete);
        next(MainActivity.class);
        assertEquals("888888", user(2).get("password"));
    }

    /** J24: settings from the Me tab opens its four screens and logs out to login, leaving no stored user. */
    @Test
    public void settingsOpensItsScreensAndLogsOut() throws Exception {
        // The app's start, which sets up the push settings.
        Robolectric.buildActivity(SplashActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_user);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.settings_layout);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.modify_password);
        next(ModifyPasswordActivity.class);
        click(settings, R.id.push_setting);
        assertTrue(((SwitchButton) next(PushSettingActivity.class).findViewById(R.id.check_voice)).isChecked());
        click(settings, R.id.check_update);
        CheckUpdateActivity update = next(CheckUpdateActivity.class);
        waitUntil(() -> text(update, R.id.tv).startsWith("1. 新增节拍器音色"));
        click(settings, R.id.faq);
        WebView faq = next(FAQActivity.class).findViewById(R.id.webview);
        assertEquals(host + "/static/faq.html", shadowOf(faq).getLastLoadedUrl());

        click(settings, R.id.logout_btn);
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertNull(UserToken.getDefault().getUser());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_information_sp", 0).contains("userinfo"));
    }

    private static Map<String, Object> user(long id) {
        for (Map<String, Object> row : BackendServer.rows("users")) {
            if (((Number) row.get("id")).longValue() == id) return row;
        }
        return null;
    }
}
