package xyz.zenrino.xiaole.video;

import android.app.Activity;
import android.content.Intent;

import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

/**
 * The app's recorder screen. When a recording ends it opens the screen named by
 * "over_activity_name" with the video ("video_uri") and its screenshot ("video_screenshot"),
 * passing on the "task" and "replyAction" it was opened with, and closes.
 */
public class XiaoleRecorderActivity extends MediaRecorderActivity {

    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";

    public static void goSmallVideoRecorder(Activity activity, String overActivityClassName,
            MediaRecorderConfig config) {
        Intent intent = new Intent(activity, XiaoleRecorderActivity.class)
                .putExtra(OVER_ACTIVITY_NAME, overActivityClassName)
                .putExtra(MEDIA_RECORDER_CONFIG_KEY, config);
        activity.startActivity(intent);
    }

    @Override
    protected void onRecordFinished(String videoPath, String screenshotPath) {
        Intent from = getIntent();
        Intent intent = new Intent()
                .setClassName(this, from.getStringExtra(OVER_ACTIVITY_NAME))
                .putExtra("video_uri", videoPath)
                .putExtra("video_screenshot", screenshotPath)
                // The next screen replies to the task only when these arrive, so they go on as received.
                .putExtra("task", from.getSerializableExtra("task"))
                .putExtra("replyAction", from.getStringExtra("replyAction"));
        startActivity(intent);
        finish();
    }
}
