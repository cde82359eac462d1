// Stand-in for the small-video recorder library's recording screen (see the class comment).
package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the small-video recorder library's recording screen. The camera is a device, so the
 * screen (built in code) has a status line and one record/stop button: stopping writes a
 * placeholder video file (text, not an encoded stream) and a PNG screenshot of one solid frame
 * under the cache dir, then calls onRecordFinished with both paths.
 */
public class MediaRecorderActivity extends AppCompatActivity {

    private TextView status;
    private Button recordButton;
    private long recordStart;
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        status = new TextView(this);
        status.setText("准备录制");
        recordButton = new Button(this);
        recordButton.setText("开始录制");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        root.addView(status);
        root.addView(recordButton);
        setContentView(root);
    }

    private void startRecord() {
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        status.setText("录制中");
        recordButton.setText("停止录制");
    }

    private void stopRecord() {
        recording = false;
        long length = SystemClock.uptimeMillis() - recordStart;
        recordButton.setText("开始录制");
        File dir = new File(getCacheDir(), "smallvideo");
        dir.mkdirs();
        String name = String.valueOf(System.currentTimeMillis());
        File video = new File(dir, name + ".mp4");
        File screenshot = new File(dir, name + ".png");
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try {
            write(video, ("placeholder video, recorded " + length + " ms").getBytes("UTF-8"));
            OutputStream out = new FileOutputStream(screenshot);
            try {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            status.setText("录制失败");
            return;
        } finally {
            frame.recycle();
        }
        status.setText("录制完成");
        onRecordFinished(video.getPath(), screenshot.getPath());
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Called when a recording is finished with its video and screenshot paths; by default the
     * screen closes.
     */
    protected void onRecordFinished(String videoPath, String screenshotPath) {
        finish();
    }
}
