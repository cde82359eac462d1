/*
 * Exercises the teacher application reached from the Me tab's approve button, signed in by code as
 * the user that later reads back as users row 2. edit opens the text-edit screen for one profile
 * row, saves a value, and waits for that screen to finish. pickPicture answers the album pick with
 * a small file from the cache dir. After commit, the test reads the stored teacher fields, the
 * education image path, and bio and gender under the "users" lock, then expects the Me tab to show
 * the pending state. The second test expects an expired token to store no object.
 */
package xyz.zenrino.xiaole.teacher.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.userinfo.UserInfoTextEditActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's teacher application: profile fields, gender, education photo, commit.
 */
public class ProfileJobTest extends JobTest {

    private static void edit(Activity info, int row, String value) throws Exception {
        click(info, row);
        UserInfoTextEditActivity edit = next(UserInfoTextEditActivity.class);
        type(edit, R.id.input_text, value);
        click(edit, R.id.save_btn);
        // Waiting for the editor to finish keeps the edits in order; the next click would
        // otherwise land while this editor is still on top.
        waitUntil(edit::isFinishing);
    }

    /** Picks a picture file from the album on a photo screen (save button, then the bottom dialog). */
    private static void pickPicture(Activity screen) throws Exception {
        // Granted before the click, so the permission is already in place when the album is
        // chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.save_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(withText(dialog.getWindow().getDecorView(), "从手机相册选择").performClick());
        // The album choice starts an activity for result; that request is what the fake answer
        // below replies to.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(screen.getCacheDir(), "picked.png");
        // Writes a few bytes so the picked file exists and is not empty.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Delivers RESULT_OK with the file's Uri as data, as an album app would.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void applyToBeATeacher() throws Exception {
        signInByCode("13800000001");
        MainActivity main = meTab();
        click(main, R.id.approve_btn);
        UserInfoActivity info = next(UserInfoActivity.class);
        edit(info, R.id.layout_realname, "李娜");
        edit(info, R.id.layout_school, "上海音乐学院");
        edit(info, R.id.layout_major, "小提琴");
        edit(info, R.id.layout_education, "硕士");
        edit(info, R.id.layout_work_brief, "小提琴教师，五年教龄");

        click(info, R.id.layout_gender);
        // Choosing the girl option must show "女" on the screen, and it is stored as gender 2.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layout_girl).performClick());
        waitUntil(() -> text(info, R.id.gender).equals("女"));

        click(info, R.id.layout_education_pic);
        pickPicture(next(EducationImageActivity.class));
        waitForToast("学历照片上传成功");

        click(info, R.id.commit_btn);
        waitForToast("提交成功");
        Map<String, Object> me = row("users", 2);
        // The row's nested teacher map is read under the users list's lock, like the other server
        // reads.
        synchronized (BackendServer.rows("users")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) me.get("teacher");
            assertEquals("李娜 上海音乐学院 小提琴 硕士 1", t.get("truename") + " " + t.get("school") + " " + t.get("magjor")
                    + " " + t.get("education") + " " + t.get("audit_status"));
            // The education image URL must point at an object the server actually stored, compared
            // by URI path.
            assertTrue(BackendServer.objectPaths().contains(URI.create((String) t.get("edu_image")).getPath()));
            assertEquals("小提琴教师，五年教龄 2", me.get("bio") + " " + me.get("gender"));
        }

        MainActivity again = meTab();
        // A fresh Me tab shows "申请中" once the application is pending, and tapping it then gives
        // only the review toast.
        waitUntil(() -> text(again, R.id.approve_btn).equals("申请中"));
        click(again, R.id.approve_btn);
        waitForToast("您的材料正在审核中");
    }

    @Test
    public void expiredSessionShowsTheTokenFailure() throws Exception {
        signIn();
        // Replacing the stored token makes the upload request carry a token the server rejects.
        UserToken.getDefault().getUser().setToken("expired");
        // The stored-object count is taken first, so the final check proves the rejected upload
        // stored nothing.
        int stored = BackendServer.objectPaths().size();
        pickPicture(Robolectric.buildActivity(EducationImageActivity.class).setup().get());
        waitForToast("请先登录");
        assertEquals(stored, BackendServer.objectPaths().size());
    }
}
