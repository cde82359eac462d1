/*
 * Previews a recorded video before it is sent, then uploads it and registers it with the server.
 * The video path and screenshot path come from the intent. When the SurfaceVideoView is prepared,
 * it resizes its frame to the video's aspect ratio and starts playing, while MediaController and
 * freshTimeRunnable keep the shown play time current. Save asks for a non-empty name, then
 * VideoUpload sends the video and screenshot while a dialog shows progress. On success,
 * VideoPresenter saves the video id, cover URL and name. A success dialog then stays for 3
 * seconds, and if the intent named a registered replyAction, the task and the new video id go to
 * that action and the screen closes.
 */
package xyz.zenrino.xiaole.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mabeijianxi.smallvideorecord2.SurfaceVideoView;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.IntentAction;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.base.utils.ScreenUtils;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.impl.VideoModleImpl;
import xyz.zenrino.xiaole.modle.upload.VideoUpload;
import xyz.zenrino.xiaole.modle.upload.VideoUploadListener;

public class VideoPreSendActivity extends BaseActivity {

    private SurfaceVideoView surfaceVideoView;
    private FrameLayout videoLayout;
    private MediaController mediaController;
    private TextView saveBtn;
    private ImageView videoThumb;

    private String imagePath;
    private String videoPath;

    private VideoUpload videoUpload;

    /**
     * All extras of the starting intent, kept so that replyAction and task can still be read after
     * the upload finishes.
     */
    private Bundle params;

    @Override
    protected void initData(Intent intent) {
        imagePath = intent.getStringExtra("video_screenshot");
        videoPath = intent.getStringExtra("video_uri");
        params = intent.getExtras();
        // surfaceVideoView must already be found by initView. With an empty path no video is
        // loaded, so nothing plays.
        if (!TextUtils.isEmpty(videoPath))
            surfaceVideoView.setVideoPath(videoPath);
    }

    @Override
    protected void initView() {
        surfaceVideoView = findViewById(R.id.video);
        videoThumb = findViewById(R.id.video_thumb_image);
        videoLayout = findViewById(R.id.video_layout);
        mediaController = findViewById(R.id.mediacontroller);
        saveBtn = findViewById(R.id.save_btn);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        surfaceVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //调整视频窗口适合手机显示
                    //获取视频实际的宽高比例
                    ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                    // Height = screen width × video height / video width. Example: a screen 1080
                    // wide and a 720×1280 video give 1080 × 1280 / 720 = 1920.
                    lp.height = ScreenUtils.getScreenWidth(VideoPreSendActivity.this)
                            * surfaceVideoView.getVideoHeight() / surfaceVideoView.getVideoWidth();
                    videoLayout.setLayoutParams(lp);
                    surfaceVideoView.setVolume(SurfaceVideoView.getSystemVolumn(VideoPreSendActivity.this));
                    surfaceVideoView.start();
                    mediaController.setDuration(surfaceVideoView.getDuration());
                    mediaController.setPlayTime(surfaceVideoView.getCurrentPosition());
                }
            });
        surfaceVideoView.setOnPlayStateListener(new SurfaceVideoView.OnPlayStateListener() {
            @Override
            public void onStateChanged(boolean isPlaying) {
                mediaController.setPlayState(isPlaying);
                // Removing before posting keeps a single refresh loop when playback resumes
                // repeatedly. On pause, the time is set once so the shown position matches where
                // playback stopped.
                if (isPlaying) {
                    TaskPool.myPool().removeTask(freshTimeRunnable);
                    TaskPool.myPool().postTaskOnMain(freshTimeRunnable);
                } else
                    mediaController.setPlayTime(surfaceVideoView.getCurrentPosition());
            }
        });
        surfaceVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {//播放完成
                // Passes the player's current state, so the control shows as stopped at the end.
                mediaController.setPlayState(surfaceVideoView.isPlaying());
            }
        });
        mediaController.setPlayClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surfaceVideoView.isPlaying()) {
                    surfaceVideoView.pause();
                } else {
                    surfaceVideoView.start();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameAlert();
            }
        });

        // Built once with the default user's token, when the views are set up. The same uploader
        // serves every save.
        videoUpload = new VideoUpload(this, UserToken.getDefault().getToken());
    }

    private void showNameAlert() {
        final DialogUtil.CustomBuilder customBuilder = DialogUtil.CustomBuilder.createBuilder(this, R.layout.dialog_video_name);
        final EditText editText = (EditText) customBuilder.findViewById(R.id.video_name_et);
        customBuilder.setViewClick(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customBuilder.dismiss();
            }
        }).setViewClick(R.id.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoName = editText.getText().toString().trim();
                // A name made only of spaces is empty after trim, so the dialog stays open with a
                // hint until real text is typed.
                if (TextUtils.isEmpty(videoName)) {
                    ToastManager.getInstance().showToast("请输入视频名称");
                } else {
                    customBuilder.dismiss();
                    startSendVideo(videoName);
                }
            }
        });
        customBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startSendVideo(final String videoName) {
        final DialogUtil.CustomBuilder customBuilder = DialogUtil.CustomBuilder.createBuilder(this, R.layout.dialog_video_uploading);
        // onProgress keeps updating this text while the dialog is showing.
        final TextView progressTv = (TextView) customBuilder.findViewById(R.id.progress);
        progressTv.setText("0%");
        final TextView nameTv = (TextView) customBuilder.findViewById(R.id.name);
        nameTv.setText("正在上传《" + videoName + "》");

        videoUpload.upload(videoPath, imagePath, new VideoUploadListener() {

            @Override
            public void onFail(String code, String errorMessage) {
                // An upload failure closes the progress dialog and shows the message; nothing is
                // saved.
                customBuilder.dismiss();
                ToastManager.getInstance().showToast(errorMessage);
            }

            @Override
            public void onSuccess(final String videoId, String imageUrl) {
                // A single-use presenter whose view reacts only to save results. The list and
                // delete callbacks are left empty.
                VideoPresenter videoPresenter = new VideoPresenter(new IVideoView() {
                    @Override
                    public void onVideo(VideoModleImpl.VideoPage data) {

                    }

                    @Override
                    public void showSaveOk() {
                        // The progress dialog stays up through both the upload and the save. It
                        // closes only here or when either step fails.
                        customBuilder.dismiss();

                        View successView = LayoutInflater.from(VideoPreSendActivity.this).inflate(R.layout.toast_upload_success, null);
                        final DialogUtil.CustomBuilder cd = DialogUtil.CustomBuilder.createBuilder(VideoPreSendActivity.this, successView).setCancelable(false);
                        cd.show();
                        // After 3000 ms the success dialog closes. Only when the intent named a
                        // registered replyAction are the original task and the new video id handed
                        // on and this screen finished; otherwise the user stays on the preview.
                        TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
                            @Override
                            public void run() {
                                cd.dismiss();
                                if (params != null && params.containsKey("replyAction")) {
                                    String actionName = params.getString("replyAction");
                                    IntentAction intentAction = AppContext.getAppContext().getIntentAction(actionName);
                                    if (intentAction != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("task", params.getSerializable("task"));
                                        bundle.putString("video_id", videoId);
                                        intentAction.processIntent(VideoPreSendActivity.this, bundle);
                                        finish();
                                    }
                                }
                            }
                        }, 3000);
                    }

                    @Override
                    public void showDeleteOk() {

                    }

                    @Override
                    public void onOperationFail(int operation, int code, String error) {
                        customBuilder.dismiss();
                        ToastManager.getInstance().showToast(error);
                    }

                    @Override
                    public void showErrorPage() {

                    }
                });
                // Registers the uploaded video under the typed name, using the cover URL returned
                // by the upload.
                videoPresenter.saveVideo(videoId, imageUrl, videoName, null);
            }

            @Override
            public void onProgress(long uploadSize, long totalSize) {
                // Computed in long before the cast. Example: 512 of 2048 bytes gives 100 × 512 /
                // 2048 = 25, shown as 25%.
                int progress = (int) (100 * uploadSize / totalSize);
                progressTv.setText(progress + "%");
            }
        });
        customBuilder.show();
    }

    /**
     * Runs on the main thread and sets the shown time. While playback continues it reschedules
     * itself every 200 ms, and it stops once the video is no longer playing.
     */
    Runnable freshTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mediaController.setPlayTime(surfaceVideoView.getCurrentPosition());
            if (surfaceVideoView.isPlaying()) {
                TaskPool.myPool().removeTask(this);
                TaskPool.myPool().postTaskOnMainDelay(this, 200);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending refresh, so it does not touch this screen's views after destruction.
        TaskPool.myPool().removeTask(freshTimeRunnable);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_presend;
    }
}
