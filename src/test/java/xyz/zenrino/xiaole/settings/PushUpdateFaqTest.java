package xyz.zenrino.xiaole.settings;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.view.SwitchButton;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24 (part): the settings screen's push switches, update check and FAQ.
 */
public class PushUpdateFaqTest extends JobTest {

    /** Signs in, sets push up as the splash screen and the main screen do, and opens settings from the Me tab. */
    private static SettingsActivity settings() throws Exception {
        signIn();
        PushSettings.pushSettings().init(RuntimeEnvironment.getApplication(), R.mipmap.ic_launcher);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPage(3);
        waitUntil(() -> main.findViewById(R.id.settings_layout) != null);
        click(main, R.id.settings_layout);
        return next(SettingsActivity.class);
    }

    private static SwitchButton sw(PushSettingActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void pushSwitchesUpdateCheckAndFaq() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.push_setting);
        PushSettingActivity push = next(PushSettingActivity.class);
        assertTrue(sw(push, R.id.check_newmsg_notify).isChecked());
        assertTrue(PushManager.getInstance().isPushOn());

        sw(push, R.id.check_newmsg_notify).performClick();
        assertFalse(PushManager.getInstance().isPushOn());
        assertFalse(sw(push, R.id.check_voice).isEnabled());
        sw(push, R.id.check_newmsg_notify).performClick();
        assertTrue(PushManager.getInstance().isPushOn());
        sw(push, R.id.check_voice).performClick();
        sw(push, R.id.check_vibrate).performClick();
        sw(push, R.id.check_show_detail).performClick();

        SharedPreferences mine = RuntimeEnvironment.getApplication().getSharedPreferences("user_1", Application.MODE_PRIVATE);
        assertTrue(mine.getBoolean("voice_off", false));
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertTrue(sw(again, R.id.check_newmsg_notify).isChecked());
        assertFalse(sw(again, R.id.check_voice).isChecked());
        assertFalse(sw(again, R.id.check_vibrate).isChecked());
        assertTrue(sw(again, R.id.check_show_detail).isChecked());

        click(settings, R.id.check_update);
        CheckUpdateActivity update = next(CheckUpdateActivity.class);
        waitUntil(() -> text(update, R.id.tv).startsWith("1. 新增节拍器音色"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_btn).getVisibility());

        click(settings, R.id.faq);
        WebView faq = next(FAQActivity.class).findViewById(R.id.webview);
        assertEquals(host + "/static/faq.html", shadowOf(faq).getLastLoadedUrl());
    }

    @Test
    public void theNewestVersionOffersNoUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        CheckUpdateActivity update = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        waitUntil(() -> text(update, R.id.tv).equals("已是最新版本"));
        assertEquals(View.GONE, update.findViewById(R.id.update_btn).getVisibility());
    }
}
