// Stand-in for the Aliyun VOD player's interface (see the class comment).
package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player's interface: its listener types and its states.
 */
public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Released
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnAutoPlayListener {
        void onAutoPlayStarted();
    }

    interface OnStoppedListener {
        void onStopped();
    }
}
