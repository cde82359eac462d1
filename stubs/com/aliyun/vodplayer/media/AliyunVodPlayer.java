// Stand-in for the Aliyun VOD player (see the class comment).
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.alibaba.sdk.android.vod.upload.VodStore;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Aliyun VOD player. It draws nothing (no renderer) but keeps the player's state
 * machine: a video id is looked up in the VOD stand-in's store (an unknown id, like a missing
 * local file, leaves the player Idle), preparation completes later on the main thread with the
 * duration read from the file (0 when it holds no readable media), and while Started the position
 * runs with the clock until it reaches the duration, which completes playback. A released player
 * ignores further calls. Every callback comes on the main thread.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnAutoPlayListener onAutoPlayListener;
    private OnStoppedListener onStoppedListener;
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private File file;
    private long duration;
    /** Position at startedAt while Started, else the position itself (ms). */
    private long position;
    private long startedAt;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            duration = readDuration(file);
            position = 0;
            state = PlayerState.Prepared;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay && state == PlayerState.Prepared) {
                start();
                if (onAutoPlayListener != null) {
                    onAutoPlayListener.onAutoPlayStarted();
                }
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = PlayerState.Completed;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        onAutoPlayListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    /** The stand-in has no native part to log. */
    public void enableNativeLog() {
    }

    /** Nothing is drawn, so the surface is not used. */
    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareAsync(AliyunVidSts vidSts) {
        prepare(VodStore.video(context, vidSts.getVid()));
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source.getSource() == null ? null : new File(source.getSource()));
    }

    private void prepare(File source) {
        if (state == PlayerState.Released || source == null || !source.isFile()) {
            return;
        }
        main.removeCallbacks(prepare);
        main.removeCallbacks(complete);
        file = source;
        state = PlayerState.Idle;
        position = 0;
        main.post(prepare);
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused) {
            state = PlayerState.Started;
            startedAt = SystemClock.uptimeMillis();
            main.postDelayed(complete, duration - position);
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            state = PlayerState.Paused;
            main.removeCallbacks(complete);
        }
    }

    public void stop() {
        if (state == PlayerState.Released || state == PlayerState.Idle) {
            return;
        }
        main.removeCallbacks(prepare);
        main.removeCallbacks(complete);
        state = PlayerState.Stopped;
        position = 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onStoppedListener != null) {
                    onStoppedListener.onStopped();
                }
            }
        });
    }

    public void release() {
        main.removeCallbacks(prepare);
        main.removeCallbacks(complete);
        state = PlayerState.Released;
    }

    /** Moves to the given ms (kept within the video) when a video is loaded; completion follows. */
    public void seekTo(int ms) {
        if (state == PlayerState.Released) {
            return;
        }
        if (state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Completed) {
            position = Math.max(0, Math.min(ms, duration));
            if (state == PlayerState.Started) {
                startedAt = SystemClock.uptimeMillis();
                main.removeCallbacks(complete);
                main.postDelayed(complete, duration - position);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** The file's duration in ms from its metadata, or 0 when it has none readable. */
    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            // not a media file the retriever can read
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
