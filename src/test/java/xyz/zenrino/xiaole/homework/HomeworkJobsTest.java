/*
 * Robolectric job tests for the teacher's homework screens. Each test seeds tasks and replies
 * straight into the backend replacement's "tasks" store, then drives the real screens by clicking
 * and typing. It checks both the texts on screen and the rows the server stored. task and reply
 * build the seed rows from one static id counter. homeworkTab and next reach the screens, and
 * texts and rowWith find views by what they show, laying lists out in full first. The View click
 * helpers here idle the main looper after each click, so posted work runs before the next step.
 */
package xyz.zenrino.xiaole.homework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.base.view.DrawView;
import xyz.zenrino.xiaole.base.view.TouchImageView;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.puku.MusicListActivity;
import xyz.zenrino.xiaole.puku.PuKuActivity;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.teacher.homework.AddHomeWorkActivity;
import xyz.zenrino.xiaole.teacher.homework.ImageReplayFragment;
import xyz.zenrino.xiaole.teacher.homework.ImageReplyActivity;
import xyz.zenrino.xiaole.teacher.homework.TextReplyActivity;
import xyz.zenrino.xiaole.teacher.student.MyStudentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework jobs (the video reply is tested with the videos), run from the homework
 * tab of the main screen and from My students, against the backend replacement.
 */
public class HomeworkJobsTest extends JobTest {
    /**
     * Static, so ids keep rising across all tests in the class and seeded rows never reuse an id.
     * task and reply both pre-increment it, so the first id handed out is 1001.
     */
    private static long ids = 1000;

    @Test
    public void homeworkListLoadsRefreshesAndReloadsOnEvent() throws Exception {
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("每天练习30分钟，注意手型"));
        String list = texts(tab);
        // These texts come from the server's own seed data, not from this test's task calls.
        assertTrue(list, list.contains("小明") && list.contains("练习曲 第一首") && list.contains("老师，我练完了"));

        task(12, 3, "视奏练习");
        SwipeRefreshLayout pull = tab.findViewById(R.id.fresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The wait also requires the spinner to be off, so it proves the refresh finished rather
        // than only that the new row appeared.
        waitUntil(() -> texts(tab).contains("视奏练习") && !pull.isRefreshing());

        task(12, 5, "音阶练习");
        // The new task exists only on the server, so it can reach the tab only through the reload
        // that this event triggers.
        EventBus.getDefault().post(new HomeworkEvent());
        waitUntil(() -> texts(tab).contains("音阶练习"));

        // One student's homework, from My students.
        assertTrue(tab.findViewById(R.id.teacher_btn).performClick());
        Activity students = next(MyStudentActivity.class);
        waitUntil(() -> texts(students.getWindow().getDecorView()).contains("小红"));
        click(rowWith(students.getWindow().getDecorView(), "小红", R.id.finish_hw));
        Activity hers = next(HomeworkActivity.class);
        waitUntil(() -> texts(hers.getWindow().getDecorView()).contains("视奏练习"));
        list = texts(hers.getWindow().getDecorView());
        // The seed task 每天练习30分钟 belongs to student 11 (see the student_id check in the assign
        // test). Its absence therefore shows that her screen lists student 12's tasks only.
        assertTrue(list, list.contains("音阶练习") && !list.contains("每天练习30分钟"));
    }

    @Test
    public void failedLoadStopsTheSpinner() throws Exception {
        signIn();
        // The server rejects the expired token, and the screen reports this with the 提交失败 toast.
        // The check is that the pull spinner is turned off on that failure path too.
        UserToken.getDefault().getUser().setToken("expired");
        MainActivity main = main();
        click(main, R.id.tab_homework);
        waitForToast("提交失败");
        SwipeRefreshLayout pull = main.findViewById(R.id.fresh_layout);
        assertFalse(pull.isRefreshing());

        // The same on one student's homework screen.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class).putExtra("student_id", 12L);
        Activity hers = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        waitForToast("提交失败");
        assertFalse(((SwipeRefreshLayout) hers.findViewById(R.id.fresh_layout)).isRefreshing());
    }

    @Test
    public void assignHomeworkOnceMusicAndTextAreGiven() throws Exception {
        View tab = homeworkTab();
        // From a task's edit menu, for that task's student.
        waitUntil(() -> texts(tab).contains("每天练习30分钟"));
        click(rowWith(tab, "每天练习30分钟", R.id.stu_edit));
        choose("新作业");
        // The edit menu's 新作业 entry passes the student of the task it was opened on, which for
        // this seed task is 11.
        assertEquals(11L, next(AddHomeWorkActivity.class).getIntent().getLongExtra("student_id", 0));

        // From My students.
        assertTrue(tab.findViewById(R.id.teacher_btn).performClick());
        Activity students = next(MyStudentActivity.class);
        waitUntil(() -> texts(students.getWindow().getDecorView()).contains("小红"));
        click(rowWith(students.getWindow().getDecorView(), "小红", R.id.new_hw));
        Activity add = next(AddHomeWorkActivity.class);
        View send = add.findViewById(R.id.save_btn);
        assertFalse(send.isEnabled());
        type(add, R.id.input_text, "第二首慢练");
        // Text alone is not enough to enable sending; a song must be chosen too.
        assertFalse(send.isEnabled());

        click(add, R.id.add_btn);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PuKuActivity.class.getName(), pick.getComponent().getClassName());
        Activity puku = Robolectric.buildActivity(PuKuActivity.class, pick).setup().get();
        waitUntil(() -> texts(puku.getWindow().getDecorView()).contains("拜厄钢琴基本教程"));
        click(rowWith(puku.getWindow().getDecorView(), "拜厄钢琴基本教程", -1));
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity songs = Robolectric.buildActivity(MusicListActivity.class, book).setup().get();
        waitUntil(() -> texts(songs.getWindow().getDecorView()).contains("练习曲 第二首"));
        click(rowWith(songs.getWindow().getDecorView(), "练习曲 第二首", -1));
        assertTrue(songs.isFinishing());
        // Results between built activities are handed back by hand with receiveResult, innermost
        // first: the song list's result goes to the book screen, whose own result then goes to the
        // add screen.
        shadowOf(puku).receiveResult(book, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        assertTrue(puku.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(puku).getResultCode(), shadowOf(puku).getResultIntent());
        assertTrue(send.isEnabled());

        click(send);
        waitForToast("作业发布成功");
        assertTrue(add.isFinishing());
        Map<String, Object> t = BackendServer.rows("tasks").get(BackendServer.rows("tasks").size() - 1);
        // The newest task is the last row of the store; song 2 is the 练习曲 第二首 picked above, for
        // 小红, who is student 12.
        assertEquals(Arrays.asList(12L, 2L, "第二首慢练"), Arrays.asList(t.get("student_id"), t.get("song_id"), t.get("description")));
        // No event or pull is sent here, so the tab has to pick up the new task by itself.
        waitUntil(() -> texts(tab).contains("第二首慢练"));
    }

    @Test
    public void textReplyShowsUnderTheTask() throws Exception {
        long id = task(11, 1, "背谱练习");
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("背谱练习"));
        click(rowWith(tab, "背谱练习", R.id.hw_reply));
        choose("文本");
        Activity reply = next(TextReplyActivity.class);
        // Sending stays disabled until some text has been typed.
        assertFalse(reply.findViewById(R.id.save_btn).isEnabled());
        type(reply, R.id.input_text, "节奏稳定了，继续保持");
        click(reply, R.id.save_btn);
        waitUntil(reply::isFinishing);
        // This reads the reply as the server stored it, not as the screen shows it.
        assertEquals("节奏稳定了，继续保持", replies(id).get(0).get("comments"));
        waitUntil(() -> texts(tab).contains("节奏稳定了，继续保持"));
    }

    @Test
    public void imageReplyMarksEveryPageAndSendsTheUploadedImages() throws Exception {
        // Song 4 has four score pages, one ImageReplayFragment each, which the size check below
        // confirms.
        long id = task(11, 4, "四页的练习曲");
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("四页的练习曲"));
        click(rowWith(tab, "四页的练习曲", R.id.hw_reply));
        choose("批注乐谱");
        ImageReplyActivity reply = next(ImageReplyActivity.class);
        List<DrawView> pages = new ArrayList<>();
        for (Fragment f : reply.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageReplayFragment) pages.add(f.getView().findViewById(R.id.image_replay_dv));
        }
        assertEquals(4, pages.size());
        // Waits until every page returns a bitmap from saveBitmap, which the test takes as its
        // picture having loaded.
        waitUntil(() -> pages.stream().allMatch(p -> p.saveBitmap() != null));

        click(reply, R.id.image_reply_pen_btn);
        stroke(pages.get(0));
        click(reply, R.id.image_reply_color_btn);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image_reply_color_blue));
        stroke(pages.get(0));
        click(reply, R.id.image_reply_text_btn);
        type(reply, R.id.image_reply_text_et, "注意指法");
        click(reply, R.id.image_reply_text_finish);
        click(reply, R.id.image_reply_rubber_btn);
        stroke(pages.get(0));
        click(reply, R.id.image_reply_last_btn);

        // The count is taken before sending, so the check after sending sees exactly one new row
        // for the reply.
        RecyclerView.Adapter<?> rows = ((RecyclerView) tab.findViewById(R.id.recycleview)).getAdapter();
        int before = rows.getItemCount();
        click(reply, R.id.image_reply_btn_send);
        // Sending asks for confirmation first; the upload starts only after the positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("发送成功");
        waitUntil(() -> rows.getItemCount() == before + 1);
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) replies(id).get(0).get("images");
        assertEquals(4, urls.size());
        for (String url : urls) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                assertEquals(200, c.getResponseCode());
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                // A PNG file starts with one byte then the letters PNG, so bytes 1 to 3 show that
                // each URL serves a PNG image.
                assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
                while (in.read(head) != -1) ;
            }
        }
    }

    /** The picture that Glide hands a page stays Glide's: its cache hands it out again whole. */
    @Test
    public void imageReplyLeavesTheLoadedPictureWhole() throws Exception {
        task(12, 5, "再次批注");
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("再次批注"));
        click(rowWith(tab, "再次批注", R.id.hw_reply));
        choose("批注乐谱");
        ImageReplyActivity reply = next(ImageReplyActivity.class);
        Fragment page = reply.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ImageReplayFragment).findFirst().get();
        DrawView picture = page.getView().findViewById(R.id.image_replay_dv);
        waitUntil(() -> picture.saveBitmap() != null);
        Bitmap[] cached = new Bitmap[1];
        // Asks Glide again for the page's URL, read from its private mUrl field. The check is that
        // the bitmap Glide hands back has not been recycled by the page.
        Glide.with(reply).load((String) ReflectionHelpers.getField(page, "mUrl")).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                cached[0] = resource;
            }
        });
        waitUntil(() -> cached[0] != null);
        assertFalse(cached[0].isRecycled());
    }

    @Test
    public void deleteTaskAfterConfirmationAndChosenReplies() throws Exception {
        long gone = task(11, 1, "要删除的作业");
        long kept = task(12, 3, "留下的作业", reply("第一条回复"), reply("第二条回复"));
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("要删除的作业"));
        click(rowWith(tab, "要删除的作业", R.id.stu_edit));
        choose("删除");
        // Deletion waits for the confirmation dialog's ok button; nothing is deleted before that.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        waitForToast("删除成功");
        waitUntil(() -> !texts(tab).contains("要删除的作业"));
        assertTrue(BackendServer.rows("tasks").stream().noneMatch(t -> t.get("id").equals(gone)));

        click(tab, R.id.select);
        // In select mode the task row is clicked first, and then the reply to delete inside it.
        click(rowWith(tab, "留下的作业", -1));
        click(rowWith(tab, "第一条回复", -1));
        // The select bar lies outside the tab's own view, so it is found through the root view.
        click(selectBar(tab).findViewById(R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        waitUntil(() -> !texts(tab).contains("第一条回复"));
        // Only the chosen reply is removed; the task and its other reply stay.
        assertEquals(1, replies(kept).size());
        assertEquals("第二条回复", replies(kept).get(0).get("comments"));
    }

    @Test
    public void emptyReplySelectionShowsAToastAndSendsNothing() throws Exception {
        long id = task(12, 5, "没有选回复", reply("不会被删"));
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("没有选回复"));
        click(tab, R.id.select);
        click(rowWith(tab, "没有选回复", -1));
        // Kept so that the check at the end can show that no confirmation dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(selectBar(tab).findViewById(R.id.btn_delete));
        assertEquals("请选择回复", ShadowToast.getTextOfLatestToast());

        // The same rule on one student's homework screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkActivity.class).putExtra("student_id", 12L);
        Activity hers = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        View root = hers.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("没有选回复"));
        click(hers, R.id.select);
        click(rowWith(root, "没有选回复", -1));
        // Reset so that the toast checked next can only come from this second click.
        ShadowToast.reset();
        click(hers, R.id.btn_delete);
        assertEquals("请选择回复", ShadowToast.getTextOfLatestToast());

        assertSame(before, ShadowDialog.getLatestDialog());
        // Any request posted by the click would have run by now, so the reply still being there
        // shows nothing was sent.
        shadowOfLooperIdle();
        assertEquals(1, replies(id).size());
    }

    @Test
    public void shareChosenRepliesThenLeaveSelectMode() throws Exception {
        Map<String, Object> chosen = reply("要分享");
        task(11, 6, "分享的作业", reply("不分享"), chosen);
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("分享的作业"));
        click(tab, R.id.select);
        View bar = selectBar(tab);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(rowWith(tab, "分享的作业", -1));
        click(rowWith(tab, "要分享", -1));
        click(bar.findViewById(R.id.btn_share));
        choose("分享到微信朋友圈进行打卡");
        waitForToast("打卡成功");
        Map<String, Object> share = BackendServer.rows("shares").get(BackendServer.rows("shares").size() - 1);
        // The share holds only the chosen reply's id, even though the task has two replies.
        assertEquals(Arrays.asList(chosen.get("id")), share.get("replies"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("选择", ((TextView) tab.findViewById(R.id.select)).getText().toString());
        // Only user group 2 goes on to the share success screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tappingReplyImagesOpensThePreview() throws Exception {
        // The image URLs point at the test server's static files.
        task(12, 1, "看图的作业", reply("看这两张", host + "/static/img/40.png", host + "/static/img/41.png"));
        View tab = homeworkTab();
        waitUntil(() -> texts(tab).contains("看这两张"));
        click(rowWith(tab, "看这两张", R.id.quzi));
        Activity preview = next(ImagesPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Pages are tagged with their position, and the wait lasts until page 0's image has
        // actually loaded.
        waitUntil(() -> pager.findViewWithTag(0) instanceof TouchImageView
                && ((TouchImageView) pager.findViewWithTag(0)).getDrawable() != null);
    }

    // ---- helpers ----

    /** Signs in, opens the main screen and its homework tab; the tab's view. */
    private View homeworkTab() throws Exception {
        signIn();
        MainActivity main = main();
        click(main, R.id.tab_homework);
        // Idling lets the tab switch finish so the homework fragment and its view exist before
        // they are looked up.
        shadowOfLooperIdle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeWorkFragment) return f.getView();
        }
        throw new AssertionError("no homework tab");
    }

    private static View selectBar(View tab) {
        return tab.getRootView().findViewById(R.id.select_layout);
    }

    private static void shadowOfLooperIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOfLooperIdle();
    }

    /**
     * Unlike the inherited click(Activity, int), these View overloads idle the main looper after
     * every click.
     */
    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** Clicks the row of the latest bottom menu titled so. */
    private static void choose(String title) {
        // Looks only inside the latest dialog, so a menu row is matched by its title and not by
        // the same text elsewhere on screen.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
    }

    /** The list rows, all laid out. */
    private static List<View> rows(View root) {
        // Laid out 30000 pixels tall so every row is bound as a child; rows outside the visible
        // height would otherwise not exist as views.
        RecyclerView list = layOut(root.findViewById(R.id.recycleview));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The view with the id in the first row showing the text or a later row (-1: that row). */
    private static View rowWith(View root, String text, int id) {
        boolean seen = false;
        for (View row : rows(root)) {
            seen |= texts(row).contains(text);
            View v = id == -1 ? row : row.findViewById(id);
            if (seen && v != null) return v;
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View v) {
        // The list is laid out first so that its rows exist as children before their texts are
        // read.
        if (v instanceof RecyclerView) layOut((RecyclerView) v);
        StringBuilder s = new StringBuilder();
        // Each visible TextView's text is followed by a separator. Only the view's own visibility
        // is tested, so a visible TextView inside a hidden parent is still included.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) s.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * One continuous line from (10,10) to (90,80), sent as a down, a move and an up event.
     */
    private static void stroke(View page) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    /** A task of teacher 1 on the server, as if assigned elsewhere; its id. */
    @SafeVarargs
    private static long task(long student, long song, String description, Map<String, Object>... replies) {
        long id = ++ids;
        Map<String, Object> t = new HashMap<>();
        t.put("id", id);
        t.put("teacher_id", 1L);
        t.put("student_id", student);
        t.put("song_id", song);
        t.put("description", description);
        // createtime is in seconds, not milliseconds.
        t.put("createtime", System.currentTimeMillis() / 1000);
        // A mutable copy, because the server adds replies to this list and deletes them from it,
        // as the reply and delete tests read back.
        t.put("replies", new ArrayList<>(Arrays.asList(replies)));
        // Each reply is stamped with its task's id so that it is linked back to the task it sits
        // in.
        for (Map<String, Object> r : replies) r.put("task_id", id);
        // Added straight into the live store, so the next request the app makes already sees the
        // task.
        BackendServer.rows("tasks").add(t);
        return id;
    }

    private static Map<String, Object> reply(String comments, String... images) {
        Map<String, Object> r = new HashMap<>();
        r.put("id", ++ids);
        // Every seeded reply is written by user 11.
        r.put("user_id", 11L);
        r.put("comments", comments);
        r.put("images", new ArrayList<>(Arrays.asList(images)));
        r.put("createtime", System.currentTimeMillis() / 1000);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies(long task) {
        for (Map<String, Object> t : BackendServer.rows("tasks")) {
            // Both sides are Long after boxing, so equals compares their values; an id stored as
            // an Integer would never match.
            if (t.get("id").equals(task)) return (List<Map<String, Object>>) t.get("replies");
        }
        throw new AssertionError("no task " + task);
    }
}
