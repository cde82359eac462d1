/*
 * Covers recording, naming, and uploading a video, the My videos list, playback, and sending a
 * video as a homework reply. record clicks the recorder's second root child twice, takes the
 * preview Intent it starts, registers 3000 ms media info for that Intent's video_uri, and builds
 * the preview. send names the video and waits until the upload dialog is replaced by the success
 * view. The tests seed the server's "videos" table and VodStore files directly. They move time
 * forward with the main looper's idleFor, so played time and durations follow from the
 * milliseconds idled.
 */
package xyz.zenrino.xiaole.video;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VodStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.homework.HomeworkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video reply, my videos, record and send.
 */
public class VideoJobTest extends JobTest {

    /** The recorder tab records; the preview plays, refuses an empty name, uploads, saves; the video then plays from My videos. */
    @Test
    public void recordAndSend() throws Exception {
        signIn();
        click(main(), R.id.tab_recorder);
        VideoPreSendActivity pre = record();
        // "00:03" comes from the 3000 ms media info that record registered for this video.
        waitUntil(() -> "00:03".equals(text(pre, R.id.duration)));

        click(pre, R.id.save_btn);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.video_name_et)).setText("   ");
        nameDialog.findViewById(R.id.ok).performClick();
        waitForToast("请输入视频名称");
        assertTrue(nameDialog.isShowing());
        Map<String, Object> video = send(pre, "第一课");
        assertEquals("第一课", video.get("videoname"));

        playFromMyVideos(video);
    }

    /** My videos lists the server's videos; one plays (pause, seek, time, duration); delete after confirmation removes it. */
    @Test
    public void myVideos() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // A 100-byte file at the video's VodStore path gives the player something local to open
        // for "v25".
        try (FileOutputStream out = new FileOutputStream(VodStore.video(app, "v25"))) {
            out.write(new byte[100]);
        }
        // 65000 ms is 65 s, which the player must show as "01:05".
        ShadowMediaMetadataRetriever.addMetadata(VodStore.video(app, "v25").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        List<Map<String, Object>> videos = BackendServer.rows("videos");
        synchronized (videos) {
            // Copied into a HashMap because Map.of is immutable, and the row should be as mutable
            // as the server's own rows.
            videos.add(new HashMap<>(Map.of("videoid", "v25", "videoname", "音阶", "user_id", 1L, "createtime", 1L)));
        }
        MyVideoActivity list = openMyVideos();
        View row = row(list, 0);
        assertEquals("音阶", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.btn_play).performClick();
        AliyunPlayerActivity player = next(AliyunPlayerActivity.class);
        // The progress view disappearing marks the video as loaded.
        waitUntil(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("01:05", text(player, R.id.duration));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // 2500 ms of play shows "00:02", because the time is shown in whole seconds.
        assertEquals("00:02", text(player, R.id.play_time));
        click(player, R.id.play_btn); // pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // While paused, 3000 ms pass and the time must not move.
        assertEquals("00:02", text(player, R.id.play_time));
        SeekBar seek = player.findViewById(R.id.seekbar);
        seek.setProgress(61000);
        // setProgress alone does not seek; the seek happens through the listener's stop-tracking
        // callback, as if a drag had ended at 61000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 61000 ms shows as "01:01".
        assertEquals("01:01", text(player, R.id.play_time));
        click(player, R.id.play_btn); // play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Playing 2500 ms from 61 s reaches 63.5 s, shown as "01:03".
        assertEquals("01:03", text(player, R.id.play_time));

        row.findViewById(R.id.btn_delete).performClick();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recycleview)).getAdapter();
        // The count is taken before confirming, so a drop of exactly one shows the confirmation
        // deleted the row.
        int count = adapter.getItemCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> adapter.getItemCount() == count - 1);
        // The server's table must shrink by one as well, and no remaining row may be "v25".
        assertEquals(count - 1, rows("videos").size());
        for (Map<String, Object> v : rows("videos")) assertNotEquals("v25", v.get("videoid"));
    }

    /** A local file plays with its time shown, plays again from its end, and again after the screen was left and its surface went. */
    @Test
    public void localFilePlaysReplaysAndPlaysAfterComingBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "local.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Opens the player on a local_path extra, with a 3000 ms duration registered for that
        // file.
        AliyunPlayerActivity player = Robolectric.buildActivity(AliyunPlayerActivity.class,
                new Intent(app, AliyunPlayerActivity.class).putExtra("local_path", file.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(player, R.id.play_time));
        // 2500 + 1000 ms passes the 3000 ms end, so playback has completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // completed
        // Play after completion restarts from the start: 1500 ms later the time reads "00:01".
        click(player, R.id.play_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", text(player, R.id.play_time));

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) player.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Destroying and then recreating the surface through its callbacks acts out leaving the
        // screen and coming back.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Runs whatever the callbacks posted before play is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        click(player, R.id.play_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", text(player, R.id.play_time));
    }

    /** A task's reply menu records and sends a video as the reply, then picks it from My videos for another. */
    @Test
    public void videoReply() throws Exception {
        signIn();
        // student_id 11 selects which student's homework the screen loads.
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class,
                new Intent().putExtra("student_id", 11L)).setup().get();
        RecyclerView tasks = homework.findViewById(R.id.recycleview);
        waitUntil(() -> tasks.getAdapter().getItemCount() > 0);
        // Laid out so findViewById finds hw_reply inside the first task's row.
        layOut(tasks);
        View replyButton = tasks.findViewById(R.id.hw_reply);

        replyButton.performClick();
        menuItem("录像");
        VideoPreSendActivity pre = record();
        Map<String, Object> video = send(pre, "回课");
        // Gives the reply request time to run before the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The first task must now hold exactly one reply with the new video's id.
        waitUntil(() -> videoReplies(video.get("videoid")) == 1);
        assertTrue(pre.isFinishing());

        replyButton.performClick();
        menuItem("从我的录像中选择");
        MyVideoActivity picker = next(MyVideoActivity.class);
        // Opened as a picker from the reply menu, My videos shows a submit button.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.submit).getVisibility());
        // Waiting for the first row also waits for the first row to be selected, so submit sends
        // that video.
        row(picker, 0);
        click(picker, R.id.submit);
        // A second reply with the same video id shows the picked video was the one just recorded.
        waitUntil(() -> videoReplies(video.get("videoid")) == 2);
        assertTrue(picker.isFinishing());
    }

    /** In pick mode the video sent is the one tapped, also once its row's view was scrolled away and reused for another video. */
    @Test
    public void pickedVideoIsSentAfterScrolling() throws Exception {
        signIn();
        List<Map<String, Object>> videos = BackendServer.rows("videos");
        synchronized (videos) {
            // Twenty rows are added from pick19 down to pick0; the test expects list position 1 to
            // show pick1.
            for (int i = 19; i >= 0; i--) {
                videos.add(new HashMap<>(Map.of("videoid", "pick" + i, "videoname", "练习" + i, "user_id", 1L, "createtime", 1L)));
            }
        }
        Bundle[] sent = new Bundle[1];
        // The registered action captures the Bundle the picker sends for "replyAction".
        AppContext.getAppContext().registerIntentAction("pickAction", (context, data) -> sent[0] = data);
        MyVideoActivity picker = Robolectric.buildActivity(MyVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyVideoActivity.class).putExtra("edit_mode", true).putExtra("replyAction", "pickAction")).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycleview);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Scrolling far past the tapped row lets its view be recycled for another video before
        // submit.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        click(picker, R.id.submit);
        // The sent id must be the video tapped at position 1, not whichever video its recycled
        // view now shows.
        assertEquals("pick1", sent[0].getString("video_id"));
    }

    /** Records in the recorder the app opened last, and opens the preview it then starts. */
    private static VideoPreSendActivity record() throws Exception {
        XiaoleRecorderActivity recorder = next(XiaoleRecorderActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        // The root's second child both starts and stops recording; the two clicks must come in
        // this order.
        root.getChildAt(1).performClick(); // start
        root.getChildAt(1).performClick(); // stop
        // The stop is expected to start the preview and finish the recorder.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPreSendActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(recorder.isFinishing());
        // Registers a 3000 ms duration for the recorded Uri so the preview's player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("video_uri")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        return Robolectric.buildActivity(VideoPreSendActivity.class, intent).setup().get();
    }

    /** Names and sends the video; returns the server's row once the success view shows. */
    private static Map<String, Object> send(VideoPreSendActivity pre, String name) throws Exception {
        // The row count before sending is kept so exactly one new row can be expected.
        int before = rows("videos").size();
        click(pre, R.id.save_btn);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.video_name_et)).setText(name);
        nameDialog.findViewById(R.id.ok).performClick();
        // Confirming the name must close the name dialog and open a different one: the upload
        // dialog.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertNotSame(nameDialog, uploading);
        assertFalse(nameDialog.isShowing());
        // Another dialog replacing the upload dialog marks the end of the upload.
        waitUntil(() -> ShadowDialog.getLatestDialog() != uploading);
        // The upload dialog's last progress text must be "100%".
        assertEquals("100%", ((TextView) uploading.findViewById(R.id.progress)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the success view
        List<Map<String, Object>> videos = rows("videos");
        assertEquals(before + 1, videos.size());
        // The newest row is assumed to be the last one in the copied list.
        return videos.get(videos.size() - 1);
    }

    private static void playFromMyVideos(Map<String, Object> video) throws Exception {
        MyVideoActivity list = openMyVideos();
        View row = row(list, 0);
        assertEquals(video.get("videoname"), ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.btn_play).performClick();
        AliyunPlayerActivity player = next(AliyunPlayerActivity.class);
        // The player receives the server's videoid in its video_id extra.
        assertEquals(video.get("videoid"), player.getIntent().getStringExtra("video_id"));
        waitUntil(() -> player.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private static MyVideoActivity openMyVideos() throws Exception {
        click(meTab(), R.id.video_layout);
        return next(MyVideoActivity.class);
    }

    /** The row at the position, once the list has loaded it (in edit mode the first row is then selected). */
    private static View row(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // The wait covers loading; layOut then makes getChildAt return the laid-out row at that
        // position.
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        return layOut(list).getChildAt(position);
    }

    private static void menuItem(String title) {
        // Menu choices are found by title in the latest dialog's view tree.
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick());
    }

    @SuppressWarnings("unchecked")
    private static int videoReplies(Object videoId) {
        List<Map<String, Object>> tasks = BackendServer.rows("tasks");
        synchronized (tasks) {
            int n = 0;
            // Only the first task's replies are counted, matched by videoid.
            for (Object r : (List<Object>) tasks.get(0).get("replies")) {
                if (videoId.equals(((Map<String, Object>) r).get("videoid"))) n++;
            }
            return n;
        }
    }

    private static List<Map<String, Object>> rows(String name) {
        List<Map<String, Object>> rows = BackendServer.rows(name);
        synchronized (rows) {
            // Returns a copy made under the lock, so callers can iterate it without holding the
            // lock.
            return new java.util.ArrayList<>(rows);
        }
    }
}
