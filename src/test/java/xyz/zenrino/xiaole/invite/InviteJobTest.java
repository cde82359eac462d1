package xyz.zenrino.xiaole.invite;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.model.WechatMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.teacher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's invite page, whose xiaole:// link shares the page's wechat_share_* values.
 */
public class InviteJobTest extends JobTest {

    /** Opens the share choice from the page's link once the page has finished, and picks the row. */
    private static WechatMessageBody share(WebView page, String choice) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // A one-element array lets the lambda hand the dialog back, since a captured local must be
        // effectively final.
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> {
            assertTrue(client.shouldOverrideUrlLoading(page, "xiaole://share"));
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing();
        });
        // The row is found by its text in the dialog's decor view; the click must be handled, and
        // it must close the dialog.
        assertTrue(withText(dialog[0].getWindow().getDecorView(), choice).performClick());
        assertTrue(!dialog[0].isShowing());
        return LoginShare.getLastShared();
    }

    @Test
    public void shareTheInvitePage() throws Exception {
        signIn();
        click(meTab(), R.id.invite_layout);
        WebView page = next(InviteActivity.class).findViewById(R.id.webview);
        assertEquals(host + "/index/invitee/standby.html", shadowOf(page).getLastLoadedUrl());

        WechatMessageBody body = share(page, "微信好友");
        assertEquals(1, body.type);
        assertEquals(host + "/index/invitee/standby.html?inviter=1", body.webpageUrl);
        assertEquals("一起来小乐学音乐", body.title);
        assertEquals("老师布置作业、学生在线回课，学琴更轻松", body.description);
        assertEquals(host + "/static/img/1.png", body.imageUrl);
        assertEquals(2, share(page, "朋友圈").type);
    }
}
