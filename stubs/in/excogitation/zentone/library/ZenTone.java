// Stand-in for the ZenTone tone generator (see the class comment).
package in.excogitation.zentone.library;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ZenTone tone generator: plays a 16-bit mono sine wave through an AudioTrack.
 * The listener hears onToneStopped on the main thread when the tone runs out or stop() ends it;
 * a new generate replaces a playing tone without reporting it.
 */
public class ZenTone {
    private static final int SAMPLE_RATE = 44100;

    private static ZenTone instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioTrack audioTrack;
    private ToneStoppedListener listener;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public static synchronized ZenTone getInstance() {
        if (instance == null) {
            instance = new ZenTone();
        }
        return instance;
    }

    /**
     * Call on the main thread.
     */
    public void generate(int hz, int seconds, float volume, ToneStoppedListener listener) {
        release();
        int samples = seconds * SAMPLE_RATE;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short value = (short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * volume * Short.MAX_VALUE);
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        audioTrack.write(pcm, 0, pcm.length);
        audioTrack.play();
        this.listener = listener;
        handler.postDelayed(timeUp, seconds * 1000L);
    }

    /**
     * Ends a playing tone and reports it stopped; does nothing when no tone plays.
     */
    public void stop() {
        final ToneStoppedListener stopped = listener;
        if (!release()) {
            return;
        }
        if (stopped != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopped.onToneStopped();
                }
            });
        }
    }

    private boolean release() {
        handler.removeCallbacks(timeUp);
        listener = null;
        if (audioTrack == null) {
            return false;
        }
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
        return true;
    }
}
