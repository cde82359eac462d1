/*
 * Signs in, opens UserAvatarActivity from the profile's avatar row, grants storage and camera
 * permissions, and picks the camera option in the bottom dialog. It then acts as the camera app:
 * it writes bytes into the external-cache "camera" file named by the requested output Uri's last
 * segment, and returns RESULT_OK with no data. The test expects the upload toast, expects the
 * user's new avatar URL to point at an object the server stored, and expects users row 1 to hold
 * that same URL.
 */
package xyz.zenrino.xiaole.userinfo;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.net.URI;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.teacher.user.UserInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's avatar row shoots a photo, uploads it to the OSS and saves its URL.
 */
public class UserAvatarJobTest extends JobTest {

    @Test
    public void shootAndSaveTheAvatar() throws Exception {
        signIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.layout_avatar);
        UserAvatarActivity avatar = next(UserAvatarActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        click(avatar, R.id.save_btn);
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick());

        // The camera app writes the photo into the file behind the requested (FileProvider) Uri.
        ShadowActivity.IntentForResult shoot = shadowOf(avatar).getNextStartedActivityForResult();
        // The camera choice must start an image capture for result, with an output Uri supplied.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file behind the output Uri is assumed to live in the external cache's "camera"
        // folder under the Uri's last path segment; writing it there stands in for the camera
        // saving the photo.
        Files.write(new File(new File(avatar.getExternalCacheDir(), "camera"), output.getLastPathSegment()).toPath(),
                new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3});
        // No data Intent is returned, so the screen must take the photo from the file it asked
        // for.
        shadowOf(avatar).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        waitForToast("头像上传成功");

        // The signed-in user's avatar is read after the toast, so it already holds the uploaded
        // URL.
        String url = UserToken.getDefault().getUser().getAvatar();
        assertTrue(BackendServer.objectPaths().contains(URI.create(url).getPath()));
        Map<String, Object> me = row("users", 1);
        // Read under the users list's lock, like other server reads.
        synchronized (BackendServer.rows("users")) {
            assertEquals(url, me.get("avatar"));
        }
    }
}
