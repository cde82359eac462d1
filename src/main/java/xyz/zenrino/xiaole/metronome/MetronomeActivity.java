/*
 * Runs a metronome. The BPM is chosen on a scrolling number picker or a circular slider, and the
 * two are kept in step with each other. Tapping the meter label cycles the meter, and a toggle
 * starts or stops playback. Two click samples are loaded into a SoundPool, and playback is refused
 * until both have finished loading. Playback runs on a background thread that plays the high
 * sample on the first beat of each bar and the low one on the other beats. The thread reads
 * mCurrentBpm and mCurrentMeter on every beat, so changes take effect without a restart.
 */
package xyz.zenrino.xiaole.metronome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import xyz.zenrino.xiaole.R;

public class MetronomeActivity extends Activity
        implements NumberPickerView.OnValueChangeListenerInScrolling,
        CircularSeekBar.OnCircularSeekBarChangeListener,
        NumberPickerView.OnValueChangeListener,
        View.OnClickListener {
    /**
     * Picker values run from BPM_MIN to BPM_MAX (179 values) while the slider runs from 0 to 178,
     * so slider progress is always BPM minus BPM_MIN.
     */
    private final int BPM_MIN = 40;
    private final int BPM_MAX = 218;
    private final int BPM_DEFAULT = 76;

    private NumberPickerView mBpmNumberPicker;
    private CircularSeekBar mBpmCircle;
    private TextView mMeter;
    /**
     * Set while the picker scrolls so that onProgressChanged does not write the value back into
     * the picker it came from.
     */
    private boolean isBpmNumberPickerScrolling = false;
    private int mCurrentBpm = BPM_DEFAULT;
    private int mCurrentMeter = 4;
    private int mBeatHiId = -1;
    private int mBeatLoId = -1;
    private SoundPool mSoundPool;
    /**
     * Counts finished loads of the two samples; playback may start only when it reaches 2.
     */
    private int mBeatLoadingStatus = 0;
    private boolean mIsPlaying = false;
    private int mBeatStep;
    /**
     * Id of the only thread allowed to keep playing. Any other value, such as -1, makes a running
     * thread leave its loop after its current sleep. Volatile, so the playing thread sees a change
     * made on the main thread.
     */
    private volatile long mMetronomeThreadID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);

        mBpmNumberPicker = findViewById(R.id.metronome_bpm_number_picker);
        mBpmCircle = findViewById(R.id.metronome_bpm_circle_slider);
        mMeter = findViewById(R.id.metronome_meter);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.metronome_btn_toggle).setOnClickListener(this);

        int bpmArraySize = BPM_MAX - BPM_MIN + 1;
        String[] bpmArray = new String[bpmArraySize];
        for (int i = 0; i < bpmArraySize; i++) {
            bpmArray[i] = Integer.toString(i + BPM_MIN);
        }
        mBpmNumberPicker.setDisplayedValues(bpmArray);
        mBpmNumberPicker.setMinValue(BPM_MIN);
        mBpmNumberPicker.setMaxValue(BPM_MAX);
        mBpmNumberPicker.setValue(BPM_DEFAULT);
        mBpmNumberPicker.setOnValueChangeListenerInScrolling(this);
        mBpmNumberPicker.setOnValueChangedListener(this);

        mBpmCircle.setMax((BPM_MAX - BPM_MIN) * 1.0f);
        mBpmCircle.setProgress((BPM_DEFAULT - BPM_MIN) * 1.0f);
        mBpmCircle.setOnSeekBarChangeListener(this);

        mMeter.setOnClickListener(this);
        mMeter.setText(Integer.toString(mCurrentMeter));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        } else {
            mSoundPool = new SoundPool.Builder()
                    .build();
        }

        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == mBeatHiId || sampleId == mBeatLoId) {
                    mBeatLoadingStatus++;
                }
            }
        });
        mBeatHiId = mSoundPool.load(this, R.raw.hi, 1);
        mBeatLoId = mSoundPool.load(this, R.raw.lo, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any playing thread, because its loop runs only while its id matches
        // mMetronomeThreadID, and frees the loaded samples.
        mMetronomeThreadID = -1;
        mSoundPool.release();
    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
        isBpmNumberPickerScrolling = true;
        // For example, scrolling to 120 moves the slider to progress 80, which in turn sets
        // mCurrentBpm back to 120.
        mBpmCircle.setProgress(newVal - BPM_MIN);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        isBpmNumberPickerScrolling = false;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
        // The cast drops the fraction, so progress 35.9 gives 75 BPM. The BPM is always updated,
        // but the picker is only moved when the change did not come from its own scroll.
        mCurrentBpm = (int) progress + BPM_MIN;
        if (isBpmNumberPickerScrolling) {
            return;
        }
        mBpmNumberPicker.setValue(mCurrentBpm);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            this.onBackPressed();

        } else if (i == R.id.metronome_meter) {
            // The meter cycles 2, 3 … 8 and then wraps back to 2.
            mCurrentMeter++;
            if (mCurrentMeter > 8) {
                mCurrentMeter = 2;
            }
            mMeter.setText(Integer.toString(mCurrentMeter));

        } else if (i == R.id.metronome_btn_toggle) {
            //若音频仍未导入代表暂不能开始, 直接返回
            if (mBeatLoadingStatus != 2) {
                Toast.makeText(this, R.string.audio_not_ready, Toast.LENGTH_LONG).show();
                return;
            }

            mIsPlaying = !mIsPlaying;
            ((ImageView) v).setImageResource(
                    mIsPlaying ? R.drawable.icon_stop : R.drawable.icon_play);

            if (mIsPlaying) {
                //用来标记是拍第几拍
                mBeatStep = 0;

                // Every play starts a fresh thread. A previous thread that is still sleeping sees
                // the new id and exits.
                startNewMetronomeThread();

            } else {
                mMetronomeThreadID = -1;
            }
        }
    }

    //开头第一拍强拍后面普通
    private void startNewMetronomeThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Stopping works by changing mMetronomeThreadID rather than by interrupting, so
                // the thread may finish its current sleep before it exits.
                while (getId() == mMetronomeThreadID) {
                    if (mBeatStep == 0) {
                        mSoundPool.play(mBeatHiId, 1.0f, 1.0f, 1, 0, 1.0f);
                    } else {
                        mSoundPool.play(mBeatLoId, 1.0f, 1.0f, 1, 0, 1.0f);
                    }

                    mBeatStep++;
                    // Checked with >= so that lowering the meter below the current step still
                    // wraps to the first beat. With meter 4 the order is high, low, low, low.
                    if (mBeatStep >= mCurrentMeter) {
                        mBeatStep = 0;
                    }

                    try {
                        // Milliseconds per beat, using integer division: 76 BPM gives 60000 / 76 =
                        // 789 ms, and 218 BPM gives 275 ms.
                        Thread.sleep(60000 / mCurrentBpm);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Set before start so that the loop condition is true on its first check.
        mMetronomeThreadID = t.getId();

        t.start();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MetronomeActivity.class);
        context.startActivity(intent);
    }
}
