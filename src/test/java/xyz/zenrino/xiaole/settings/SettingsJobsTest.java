/*
 * Covers the password screens and the settings screen against the shared test backend. Because
 * each test may change passwords on that server, a @Before step puts back the seeded passwords:
 * 123456 for user 1 and none for user 2. It also grants the permissions the main screen needs. The
 * tests walk reset by SMS code, change with the old password, refusal on mismatch, and first-time
 * set. They also cover the settings screen's push switches stored per user, the update check
 * against the installed versionCode, the FAQ page and logout. Several flows end by waiting for
 * MainActivity, which is how they show that the app logged in again.
 */
package xyz.zenrino.xiaole.settings;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.igexin.sdk.PushManager;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.login.LoginActivity;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.base.view.SwitchButton;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset password by SMS, change or set password, and settings and logout.
 */
public class SettingsJobsTest extends JobTest {
    /**
     * The mobile of the user that signIn logs in. The SMS code screen shows it, and the
     * no-stored-user reset uses it.
     */
    private static final String MOBILE = "13800000000";

    /** The seed passwords again, as the tests change them on the shared server; the main screen's permissions granted. */
    @Before
    public void seedPasswords() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // Later tests assume these exact seeds. A null password for user 2 is what hides the
        // old-password row.
        row("users", 1).put("password", "123456");
        row("users", 2).put("password", null);
    }

    /** Forgot-password sends a resetpwd code; the code and a matching new password reset it and log in. */
    @Test
    public void resetPasswordBySms() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        click(modify, R.id.forget_psd);
        // The dialog's ok button comes from the base module's resources. performClick returns true
        // only if a click listener handled it.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(xyz.zenrino.xiaole.base.R.id.ok).performClick());
        CheckCodeActivity check = next(CheckCodeActivity.class);
        assertEquals("我们已经发送验证码到" + MOBILE, text(check, R.id.send_txt));
        // The backend keeps the code it sent per mobile and purpose, so the test types the real
        // resetpwd code.
        type(check, R.id.code_et, BackendServer.smsCode(MOBILE, "resetpwd"));
        click(check, R.id.complete);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.new_et, "654321");
        type(reset, R.id.confirm_et, "654321");
        click(reset, R.id.complete);
        next(MainActivity.class);
        assertEquals("654321", row("users", 1).get("password"));
    }

    /** Reset with no user stored: the reset logs in the mobile it reset, with the new password. */
    @Test
    public void resetWithNoStoredUserLogsThatMobileIn() throws Exception {
        // The code is requested through the model directly, with no user signed in, so the reset
        // screen gets only the mobile and captcha through its intent.
        loginModle(new User[1]).sendSms(MOBILE, "resetpwd");
        // The SMS request is asynchronous, so the test waits until the server has recorded a code.
        waitUntil(() -> BackendServer.smsCode(MOBILE, "resetpwd") != null);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, new Intent()
                .putExtra("mobile", MOBILE).putExtra("captcha", BackendServer.smsCode(MOBILE, "resetpwd"))).setup().get();
        type(reset, R.id.new_et, "654321");
        type(reset, R.id.confirm_et, "654321");
        click(reset, R.id.complete);
        next(MainActivity.class);
        // With no user stored beforehand, the user now logged in is the one whose mobile was
        // reset.
        assertEquals(MOBILE, UserToken.getDefault().getUser().getMobile());
    }

    /** Old, new and confirm change the password, and the app logs in again with the new one. */
    @Test
    public void changePassword() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // User 1 has a password, so the old-password row is shown.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.old_psd_layout).getVisibility());
        type(modify, R.id.old_et, "123456");
        type(modify, R.id.new_et, "654321");
        type(modify, R.id.confirm_et, "654321");
        click(modify, R.id.complete);
        // The success toast comes before the screen logs in again and opens MainActivity.
        waitForToast("密码修改成功");
        next(MainActivity.class);
        assertEquals("654321", row("users", 1).get("password"));
    }

    /** A wrong old password shows the server's message; new and confirm must match on both screens. */
    @Test
    public void wrongOldPasswordAndMismatchesAreRefused() throws Exception {
        signIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.old_et, "000000");
        type(modify, R.id.new_et, "654321");
        type(modify, R.id.confirm_et, "654321");
        click(modify, R.id.complete);
        // The old password is checked by the server; its message is shown as a toast and the
        // password stays 123456.
        waitForToast("原密码不正确");
        type(modify, R.id.old_et, "123456");
        // The old password is correct now but confirm differs from new in the last digit, so the
        // change is refused with the mismatch toast.
        type(modify, R.id.confirm_et, "654320");
        click(modify, R.id.complete);
        waitForToast("确认密码不一致");

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.new_et, "654321");
        // With only the new field filled, complete is disabled. It becomes clickable once confirm
        // has text, even text that does not match.
        assertFalse(reset.findViewById(R.id.complete).isEnabled());
        type(reset, R.id.confirm_et, "654320");
        click(reset, R.id.complete);
        // One idle of the main looper is enough here, so the mismatch toast is shown without
        // waiting on the server. The stored password stays unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", row("users", 1).get("password"));
    }

    /** An account with no password sees no old-password row and sets one with new and confirm. */
    @Test
    public void accountWithoutPasswordSetsOne() throws Exception {
        // 13800000001 is user 2, whose seeded password is null.
        signInByCode("13800000001");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        assertEquals(View.GONE, modify.findViewById(R.id.old_psd_layout).getVisibility());
        type(modify, R.id.new_et, "888888");
        type(modify, R.id.confirm_et, "888888");
        click(modify, R.id.complete);
        next(MainActivity.class);
        assertEquals("888888", row("users", 2).get("password"));
    }

    /**
     * Settings from the Me tab opens modify password, the push settings (four switches stored
     * per user, push turned off and on), the update check (its button opens the store page) and
     * the FAQ, and logs out to login, leaving no stored user.
     */
    @Test
    public void settingsOpensItsScreensAndLogsOut() throws Exception {
        // The app's start, which sets up the push settings.
        Robolectric.buildActivity(SplashActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        signIn();
        // Settings is reached from the Me tab. Each sub-screen is opened from the same settings
        // instance, which stays underneath.
        click(meTab(), R.id.settings_layout);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.modify_password);
        next(ModifyPasswordActivity.class);

        click(settings, R.id.push_setting);
        PushSettingActivity push = next(PushSettingActivity.class);
        // With a fresh install, new-message notify and voice start checked and push is on.
        assertTrue(sw(push, R.id.check_newmsg_notify).isChecked());
        assertTrue(sw(push, R.id.check_voice).isChecked());
        assertTrue(PushManager.getInstance().isPushOn());
        // Turning new-message notify off stops push and disables the voice switch. Turning it back
        // on starts push again.
        sw(push, R.id.check_newmsg_notify).performClick();
        assertFalse(PushManager.getInstance().isPushOn());
        assertFalse(sw(push, R.id.check_voice).isEnabled());
        sw(push, R.id.check_newmsg_notify).performClick();
        assertTrue(PushManager.getInstance().isPushOn());
        // One click on each of the three switches flips it. Voice and vibrate go from on to off,
        // and show-detail goes from off to on.
        sw(push, R.id.check_voice).performClick();
        sw(push, R.id.check_vibrate).performClick();
        sw(push, R.id.check_show_detail).performClick();
        // The values are stored per user, in a preferences file named after user id 1; voice off
        // is kept as voice_off=true.
        SharedPreferences mine = RuntimeEnvironment.getApplication().getSharedPreferences("user_1", Application.MODE_PRIVATE);
        assertTrue(mine.getBoolean("voice_off", false));
        // A second screen reads the stored values back, so the flipped states survive a new
        // screen.
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertTrue(sw(again, R.id.check_newmsg_notify).isChecked());
        assertFalse(sw(again, R.id.check_voice).isChecked());
        assertFalse(sw(again, R.id.check_vibrate).isChecked());
        assertTrue(sw(again, R.id.check_show_detail).isChecked());

        click(settings, R.id.check_update);
        CheckUpdateActivity update = next(CheckUpdateActivity.class);
        // The update text is fetched asynchronously. Its changelog and a visible update button
        // mean the server knows a newer version than the installed one.
        waitUntil(() -> text(update, R.id.tv).startsWith("1. 新增节拍器音色"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_btn).getVisibility());
        click(update, R.id.update_btn);
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(settings, R.id.faq);
        WebView faq = next(FAQActivity.class).findViewById(R.id.webview);
        assertEquals(host + "/static/faq.html", shadowOf(faq).getLastLoadedUrl());

        // Logout opens login, finishes settings, clears the stored user and removes the saved
        // userinfo entry.
        click(settings, R.id.logout_btn);
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertNull(UserToken.getDefault().getUser());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_information_sp", 0).contains("userinfo"));
    }

    /** The newest version offers no update. */
    @Test
    public void theNewestVersionOffersNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the installed versionCode raised to 2, the check reports 已是最新版本 and hides the
        // update button.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        CheckUpdateActivity update = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        waitUntil(() -> text(update, R.id.tv).equals("已是最新版本"));
        assertEquals(View.GONE, update.findViewById(R.id.update_btn).getVisibility());
    }

    /**
     * Typed lookup of a push-settings switch by its view id.
     */
    private static SwitchButton sw(PushSettingActivity screen, int id) {
        return screen.findViewById(id);
    }
}
