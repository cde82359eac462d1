package xyz.zenrino.xiaole.metronome;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ConcurrentModificationException;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import me.tankery.lib.circularseekbar.CircularSeekBar;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The metronome, opened from the score page of a group-2 user.
 */
public class MetronomeTest extends JobTest {

    @Test
    public void metronome() throws Exception {
        clickScoreShortcut(R.id.jiepa);
        MetronomeActivity metronome = next(MetronomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        NumberPickerView picker = metronome.findViewById(R.id.metronome_bpm_number_picker);
        CircularSeekBar circle = metronome.findViewById(R.id.metronome_bpm_circle_slider);
        assertEquals("76", shownBpm(picker));
        circle.setProgress(80);
        assertEquals("120", shownBpm(picker));
        // drag the picker up by 98 rows
        float row = picker.getHeight() / 3f;
        touch(picker, MotionEvent.ACTION_DOWN, 0);
        touch(picker, MotionEvent.ACTION_MOVE, -98.5f * row);
        touch(picker, MotionEvent.ACTION_UP, -98.5f * row);
        assertEquals("218", shownBpm(picker));
        assertEquals(178f, circle.getProgress(), 0.01);

        ShadowSoundPool sounds = sounds(metronome);
        sounds.notifyResourceLoaded(R.raw.hi, true);
        sounds.notifyResourceLoaded(R.raw.lo, true);
        long start = System.nanoTime();
        click(metronome, R.id.metronome_btn_toggle);
        // The first of each 4 beats is high, so the second high is the fifth beat: at 218 BPM a beat
        // every 275 ms puts it 1.1 s on; at the first 76 BPM it would come 3.16 s on.
        waitUntil(() -> {
            try {
                return sounds.getResourcePlaybacks(R.raw.hi).size() == 2;
            } catch (ConcurrentModificationException e) {
                return false; // the metronome thread played a beat while the list was read
            }
        });
        long elapsed = (System.nanoTime() - start) / 1000000;
        click(metronome, R.id.metronome_btn_toggle);
        assertEquals(3, sounds.getResourcePlaybacks(R.raw.lo).size());
        assertTrue(elapsed + " ms", elapsed >= 1100 && elapsed < 3156);

        // stopped: the thread ends after its current beat's sleep, playing nothing more
        sounds.clearPlayed();
        Thread.sleep(600);
        assertEquals(0, sounds.getResourcePlaybacks(R.raw.hi).size() + sounds.getResourcePlaybacks(R.raw.lo).size());
    }

    @Test
    public void refusesBeforeSoundsLoad() throws Exception {
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        ShadowSoundPool sounds = sounds(metronome);
        click(metronome, R.id.metronome_btn_toggle);
        assertEquals(metronome.getString(R.string.audio_not_ready), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        sounds.notifyResourceLoaded(R.raw.hi, true);
        click(metronome, R.id.metronome_btn_toggle);
        assertEquals(metronome.getString(R.string.audio_not_ready), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(0, sounds.getResourcePlaybacks(R.raw.hi).size() + sounds.getResourcePlaybacks(R.raw.lo).size());
    }

    private static ShadowSoundPool sounds(MetronomeActivity metronome) throws Exception {
        java.lang.reflect.Field field = MetronomeActivity.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(metronome));
    }

    /** The value the picker draws in its middle row, in the larger type. */
    private static String shownBpm(View picker) {
        String[] shown = new String[1];
        float[] size = new float[1];
        picker.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getTextSize() > size[0]) {
                    size[0] = paint.getTextSize();
                    shown[0] = text;
                }
            }
        });
        return shown[0];
    }
}
