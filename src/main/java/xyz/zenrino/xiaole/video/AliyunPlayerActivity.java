/*
 * Full-screen playback of either a server video, named by an id and played with STS credentials
 * fetched through StsTokenProvider, or a local file. initView builds the player and wires
 * MediaController's play button and seek bar to it. initData, which needs those views and the
 * player, picks the source and starts preparing with autoplay on. A Handler re-posts itself every
 * 200 ms to copy position and duration into the controller, skipping updates while a seek is
 * pending. The player's life follows the surface: it is stopped and released when the surface goes
 * away and rebuilt when a new one arrives.
 */
package xyz.zenrino.xiaole.video;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.lang.ref.WeakReference;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.StsToken;
import xyz.zenrino.xiaole.modle.upload.StsTokenListener;
import xyz.zenrino.xiaole.modle.upload.StsTokenProvider;

public class AliyunPlayerActivity extends BaseActivity {
    private static final String TAG = "AliyunPlayerActivity";
    private SurfaceView surfaceView;
    private TextView title;
    /**
     * Replaced by initVodPlayer after a release; the listeners read this field rather than a
     * captured instance, so they follow the newest player.
     */
    private AliyunVodPlayer mPlayer;
    /**
     * True from a user seek until the seek completes; progress polling skips updates meanwhile, so
     * the bar does not snap back to the old position.
     */
    private boolean inSeek;
    private MediaController mediaController;
    /**
     * Set on completion and cleared when autoplay starts; it decides whether a seek waits for the
     * seek-complete callback.
     */
    private boolean isPlayComplete;
    private String videoId;
    private String titleStr;
    private String coverPath;
    private String localPath;
    private AliyunLocalSource localSource;
    private ProgressBar progressBar;
    private StsTokenProvider stsTokenProvider;
    /**
     * Runs each time a token is delivered; every call builds a new HD source for videoId from that
     * token and prepares it with autoplay.
     */
    private StsTokenListener stsTokenListener = new StsTokenListener() {
        @Override
        public void onTokenFresh(StsToken stsToken) {
            AliyunVidSts vidSts = new AliyunVidSts();
            vidSts.setVid(videoId);
            vidSts.setAcId(stsToken.getAccessKeyId());
            vidSts.setAkSceret(stsToken.getAccessKeySecret());
            vidSts.setSecurityToken(stsToken.getSecurityToken());
            vidSts.setQuality("HD");
            vidSts.setTitle(titleStr);
            mPlayer.prepareAsync(vidSts);
            mPlayer.setAutoPlay(true);
        }

        @Override
        public void onTokenFailed(int code, String errorMsg) {
            // On a token failure nothing is prepared; the spinner is hidden and the message shown.
            progressBar.setVisibility(View.GONE);
            ToastManager.getInstance().showToast(errorMsg);
        }
    };
    /**
     * Message 0 is the only one used; each one handled updates the controller and queues the next,
     * which forms a 200 ms loop.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新进度
            showVideoProgressInfo();
        }

    };

    @Override
    protected void initData(Intent intent) {
        // A non-empty video_id takes precedence over local_path.
        titleStr = intent.getStringExtra("title");
        videoId = intent.getStringExtra("video_id");
        localPath = intent.getStringExtra("local_path");
        coverPath = intent.getStringExtra("cover_path");
        if (!TextUtils.isEmpty(videoId)) {
            stsTokenProvider = new StsTokenProvider(UserToken.getDefault().getToken(),
                    stsTokenListener);
            prepareStart();
        } else {
            // The file source is kept in localSource while stsTokenProvider stays null, which is
            // how prepareStart later knows to prepare this file again.
            AliyunLocalSource.AliyunLocalSourceBuilder builder =
                    new AliyunLocalSource.AliyunLocalSourceBuilder();
            builder.setSource(localPath);
            builder.setTitle(titleStr);
            builder.setCoverPath(coverPath);
            localSource = builder.build();
            mPlayer.prepareAsync(localSource);
            progressBar.setVisibility(View.VISIBLE);
            mPlayer.setAutoPlay(true);
            startUpdateTimer();
        }
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
    }

    /**
     * Used both for the first start and for replay from Idle, Stopped or Completed: a server video
     * asks the provider for a token each time, a local file is prepared again.
     */
    private void prepareStart() {
        if (stsTokenProvider != null) {
            stsTokenProvider.getToken(stsTokenListener);
        } else {
            mPlayer.prepareAsync(localSource);
            mPlayer.setAutoPlay(true);
        }
        // startUpdateTimer clears any queued tick first, so replaying while the loop runs does not
        // start a second loop.
        startUpdateTimer();
    }

    @Override
    protected void initView() {
        surfaceView = findViewById(R.id.surface);
        title = findViewById(R.id.title);
        mediaController = findViewById(R.id.mediacontroller);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progress);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + String.valueOf(mPlayer));

                if (mPlayer != null) {
                    // A player released with the last surface is made again for this one; the
                    // play button then starts it.
                    if (mPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Released) {
                        initVodPlayer();
                    }
                    // Each new surface must be handed to the player, whether it is the old player
                    // or one just rebuilt.
                    mPlayer.setSurface(surfaceView.getHolder().getSurface());
                }

            }

            /**
             * surfaceView的视图发生改变的时候回调 ,只会在surface存在的前提下，才会被调用
             */
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.surfaceChanged();
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "onSurfaceDestroy.");
                if (mPlayer != null) {
                    // After this, surfaceCreated rebuilds the player when it finds it in the
                    // Released state.
                    mPlayer.stop();
                    mPlayer.release();
                }
            }
        });
        // Built here so mPlayer exists before initData prepares a source.
        initVodPlayer();
    }

    private void initVodPlayer() {
        mPlayer = new AliyunVodPlayer(this);
        // The prepared listener holds the activity weakly; the other listeners are anonymous and
        // refer to it directly.
        mPlayer.setOnPreparedListener(new MyPreparedListener(this));
        mPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                inSeek = false;
            }
        });
        mPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isPlayComplete = true;
                mediaController.setPlayState(false);
            }
        });
        mPlayer.enableNativeLog();
        mPlayer.setOnAutoPlayListener(new IAliyunVodPlayer.OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {
                progressBar.setVisibility(View.GONE);
                mediaController.setPlayState(true);
                isPlayComplete = false;
            }
        });
        mPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                mediaController.setPlayState(false);
            }
        });
        // Set again on every rebuild, replacing the previous click listener.
        mediaController.setPlayClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IAliyunVodPlayer.PlayerState state = mPlayer.getPlayerState();
                // Idle, Stopped or Completed restart through prepareStart, which fetches a fresh
                // token for a server video. Started pauses, Paused resumes, and any other state
                // ignores the tap.
                if (state == IAliyunVodPlayer.PlayerState.Idle ||
                        state == IAliyunVodPlayer.PlayerState.Stopped ||
                        state == IAliyunVodPlayer.PlayerState.Completed) {
                    prepareStart();
                }else if(state == IAliyunVodPlayer.PlayerState.Started) {
                    mPlayer.pause();
                    mediaController.setPlayState(false);
                }else if(state == IAliyunVodPlayer.PlayerState.Paused){
                    mPlayer.start();
                    mediaController.setPlayState(true);
                }
            }
        });
        mediaController.setOnSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // The bar's progress uses the same unit as getDuration, because setDuration
                    // set the bar's maximum from it.
                    mPlayer.seekTo(seekBar.getProgress());
                    // After completion inSeek stays false, so polling keeps updating; otherwise
                    // polling waits for onSeekComplete to clear the flag.
                    if (isPlayComplete) {
                        inSeek = false;
                    } else {
                        inSeek = true;
                    }
                }
            }
        });
    }

    private void showVideoProgressInfo() {
        if (mPlayer != null && !inSeek) {
            // Positions are cast to int for the seek bar, and the duration is sent again on every
            // tick, so the bar's maximum tracks whatever getDuration reports.
            int curPosition = (int)mPlayer.getCurrentPosition();
            mediaController.setPlayTime(curPosition);
            mediaController.setDuration((int)mPlayer.getDuration());
        }
        // Rescheduling happens even when no update was made, so the loop keeps running through
        // seeks and while mPlayer is null.
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        Log.d(TAG, "setUpdaterListener--- ");
        progressUpdateTimer.removeMessages(0);

        progressUpdateTimer.sendEmptyMessageDelayed(0, 200);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the loop ends with the activity.
        stopUpdateTimer();
    }

    /**
     * Reached through MyPreparedListener; it resets the controller to 0 against the new duration,
     * so the thumb returns to the start.
     */
    void onPrepared() {
        mediaController.setDuration((int)mPlayer.getDuration());
        mediaController.setPlayTime(0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_aliyun_player;
    }

    /**
     * Static with a weak reference, so a player that keeps this listener does not keep the
     * activity alive; once the activity is collected the callback does nothing.
     */
    private static class MyPreparedListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<AliyunPlayerActivity> activityWeakReference;

        public MyPreparedListener(AliyunPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunPlayerActivity>(activity);
        }

        @Override
        public void onPrepared() {
            AliyunPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }
}
