package xyz.zenrino.xiaole.tuner;

import android.Manifest;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tuner, opened from the score page of a group-2 user: note choice, reference tone, and
 * pitch detection on the microphone (fed a sine through the audio record shadow).
 */
public class TunerTest extends JobTest {
    private final Sine microphone = new Sine();

    @After
    public void unplug() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void tuner() throws Exception {
        TunerActivity tuner = open();
        MeterView meter = tuner.findViewById(R.id.tuner_meter);
        assertEquals("Sound 'c'", text(tuner, R.id.tuner_sound));
        assertEquals("261.6", centre(meter));
        click(tuner, R.id.tuner_tune_up);
        idle(10);
        assertEquals("Sound 'c♯'", text(tuner, R.id.tuner_sound));
        assertEquals("277.2", centre(meter));
        click(tuner, R.id.tuner_tune_down);
        idle(10);
        click(tuner, R.id.tuner_tune_down);
        idle(10);
        assertEquals("Sound 'b'", text(tuner, R.id.tuner_sound));
        assertEquals("493.9", centre(meter));
        // drag the picker down by one row
        View picker = tuner.findViewById(R.id.tuner_tune_picker);
        for (int y = 0; y <= picker.getHeight() / 3; y += 4) {
            touch(picker, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
        }
        touch(picker, MotionEvent.ACTION_UP, picker.getHeight() / 3);
        idle(1000);
        assertEquals("Sound 'a♯'", text(tuner, R.id.tuner_sound));
        assertEquals("466.2", centre(meter));

        // Sound: the note's tone until it ends
        List<AudioTrack> tracks = new ArrayList<>();
        List<byte[]> pcm = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            tracks.add(track);
            pcm.add(data);
        });
        click(tuner, R.id.tuner_sound);
        assertEquals(1, tracks.size());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
        short[] samples = new short[8192];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm.get(0)[2 * i] & 0xff) | (pcm.get(0)[2 * i + 1] << 8));
        }
        assertEquals(466, AudioFFT.detect(samples, new double[16384], new double[16384]), 0.05);
        idle(4900);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tracks.get(0).getPlayState());
        idle(200);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, tracks.get(0).getPlayState());

        // Tune: the meter follows the microphone, the note stays
        microphone.hz = 440;
        click(tuner, R.id.tuner_tune);
        waitUntil(() -> "440.0".equals(reading(meter)));
        assertEquals("466.2", centre(meter));
        // Auto: the nearest note is chosen
        click(tuner, R.id.tuner_tune_auto);
        waitUntil(() -> "440.0".equals(centre(meter)));
        assertEquals("Sound 'a'", text(tuner, R.id.tuner_sound));
        assertEquals("Stop tuning", text(tuner, R.id.tuner_tune_auto));

        // Sound, then Auto before the tone ends: the note auto tune chooses ends the tone, and
        // auto tune goes on choosing
        click(tuner, R.id.tuner_sound);
        click(tuner, R.id.tuner_tune_auto);
        waitUntil(() -> tracks.get(1).getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
        idle(10);
        microphone.hz = 880;
        waitUntil(() -> "880.0".equals(centre(meter)));
    }

    @Test
    public void nothingAfterStopAndLowNotes() throws Exception {
        TunerActivity tuner = open();
        MeterView meter = tuner.findViewById(R.id.tuner_meter);
        // low e, 82.41 Hz: a few FFT bins above the search floor
        microphone.hz = 82.41;
        click(tuner, R.id.tuner_tune_auto);
        waitUntil(() -> "Sound 'e'".equals(text(tuner, R.id.tuner_sound)));
        assertEquals("82.4", centre(meter));
        assertEquals(82.41, Double.parseDouble(reading(meter)), 0.05);

        // results of the new pitch are still queued when Auto is stopped: none may show
        microphone.hz = 880;
        Thread.sleep(500);
        click(tuner, R.id.tuner_tune_auto);
        idle(500);
        assertEquals(82.41, Double.parseDouble(reading(meter)), 0.05);
        assertEquals("Sound 'c'", text(tuner, R.id.tuner_sound));
        assertEquals("Start tuning", text(tuner, R.id.tuner_tune_auto));
    }

    private TunerActivity open() throws Exception {
        ShadowAudioRecord.setSource(microphone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        clickScoreShortcut(R.id.tiaoyin);
        TunerActivity tuner = next(TunerActivity.class);
        idle(10);
        return tuner;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Texts the meter draws: five scale labels around the centre, then the reading. */
    private static List<String> drawn(MeterView meter) {
        List<String> texts = new ArrayList<>();
        meter.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(6, texts.size());
        return texts;
    }

    private static String centre(MeterView meter) {
        return drawn(meter).get(2);
    }

    private static String reading(MeterView meter) {
        return drawn(meter).get(5).replace("Hz", "");
    }

    /** A microphone hearing a steady sine, in about real time. */
    static class Sine implements ShadowAudioRecord.AudioRecordSource {
        volatile double hz;
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, n++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * n / 44100));
            }
            try {
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    }
}
