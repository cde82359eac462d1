/*
 * Screen for a note tuner: the user picks a note name, plays its reference tone, or listens
 * through the microphone while a MeterView shows the detected frequency against the chosen note.
 * workingState records which button is active (none, sound, manual tune, auto tune), and
 * mDetectFreqFlag tracks whether AudioFFT has been started. Frequency results arrive in
 * onFFTResult, which always updates the meter and, in auto mode, reselects the nearest note. Every
 * note change goes through changeTune, which posts its UI work to the handler and keeps the
 * picker, button labels and meter center in step.
 */
package xyz.zenrino.xiaole.tuner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import in.excogitation.zentone.library.ToneStoppedListener;
import in.excogitation.zentone.library.ZenTone;

import java.util.List;

import xyz.zenrino.xiaole.R;

public class TunerActivity extends Activity implements View.OnClickListener,
        NumberPicker.OnValueChangeListener, ToneStoppedListener, TunerListener {

    private NumberPicker mTunePicker;
    private MeterView mTuneMeter;
    private TextView mBtnSound;
    private TextView mBtnTune;
    private TextView mBtnTuneAuto;

    /**
     * This is the index of the first entry of the fifth row of mTunesFreq (261.63). The picker
     * always spans 48..59, one value per note name.
     */
    private final int TUNE_LV4_OFFSET = 48;
    private final int DEFAULT_TUNE_VALUE = TUNE_LV4_OFFSET;

    private final int WORKING_STATE_NONE = 0;
    private final int WORKING_STATE_SOUND = 1;
    private final int WORKING_STATE_TUNE = 2;
    private final int WORKING_STATE_TUNE_AUTO = 3;

    /**
     * Each row holds twelve ascending semitone frequencies in the order of mTunesName, so index %
     * 12 gives the note name. The bracket search in onFFTResult relies on the whole table
     * ascending.
     */
    private float[] mTunesFreq = {16.352f, 17.324f, 18.354f, 19.445f, 20.602f, 21.827f,
            23.125f, 24.5f, 25.957f, 27.5f, 29.135f, 30.868f, /* Very very low */
            32.703f, 34.648f, 36.708f, 38.891f, 41.203f, 43.654f, 46.249f,
            48.999f, 51.913f, 55f, 58.27f, 61.735f, /* Very low */
            65.406f, 69.296f, 73.416f, 77.782f, 82.407f, 87.307f, 92.499f,
            97.999f, 103.83f, 110f, 116.54f, 123.47f, /* Low */
            130.81f, 138.59f, 146.83f, 155.56f, 164.81f, 174.61f, 185f,
            196f, 207.65f, 220f, 233.08f, 246.94f, /* Lower */
            261.63f, 277.18f, 293.66f, 311.13f, 329.63f, 349.23f, 369.99f,
            392f, 415.3f, 440f, 466.16f, 493.88f, /* Middle */
            523.25f, 554.37f, 587.33f, 622.25f, 659.26f, 698.46f, 739.99f,
            783.99f, 830.61f, 880f, 932.33f, 987.77f, /* High */
            1046.5f, 1108.7f, 1174.7f, 1244.5f, 1318.5f, 1396.9f, 1480f, 1568f,
            1661.2f, 1760f, 1864.7f, 1975.5f, /* Very high */
            2093f, 2217.5f, 2349.3f, 2489f, 2637f, 2793.8f, 2960f, 3136f, 3322.4f,
            3520f, 3729.3f, 3951.1f, /* Very very high */
            4186f, 4434.9f, 4698.6f, 4978f, 5274f, 5587.7f, 5919.9f, 6271.9f, 6644.9f,
            7040f, 7458.6f, 7902.1f, /* Extremely high */
            8372f, 8869.8f, 9397.3f, 9956.1f, 10548f, 11175f, 11840f, 12544f, 13290f,
            14080f, 14917f, 15804f, /* SUPER HIGH!!! */
    };

    private String[] mTunesName = {"c", "c♯", "d", "d♯", "e", "f", "f♯", "g", "g♯",
            "a", "a♯", "b",};

    private AudioFFT mAudioFFT;
    private boolean mDetectFreqFlag = false;

    /**
     * Index into mTunesFreq of the selected note. After auto tuning it may lie in any row, while
     * the picker only mirrors its name.
     */
    private int currentFreqIndex = DEFAULT_TUNE_VALUE;

    private int workingState = WORKING_STATE_NONE;

    /**
     * Created with the activity, so posted work runs on the thread that built it, which for an
     * activity is the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuner);

        mTunePicker = findViewById(R.id.tuner_tune_picker);
        mTuneMeter = findViewById(R.id.tuner_meter);
        mBtnSound = findViewById(R.id.tuner_sound);
        mBtnTune = findViewById(R.id.tuner_tune);
        mBtnTuneAuto = findViewById(R.id.tuner_tune_auto);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tuner_tune_down).setOnClickListener(this);
        findViewById(R.id.tuner_tune_up).setOnClickListener(this);

        mTunePicker.setMinValue(TUNE_LV4_OFFSET);
        // Value v is labelled mTunesName[v - 48]; with wrapping off, the wheel stops at c and b.
        mTunePicker.setMaxValue(TUNE_LV4_OFFSET + mTunesName.length - 1);
        mTunePicker.setDisplayedValues(mTunesName);
        mTunePicker.setWrapSelectorWheel(false);
        mTunePicker.setOnValueChangedListener(this);

        changeTune(DEFAULT_TUNE_VALUE, true);

        mBtnSound.setOnClickListener(this);
        mBtnTune.setOnClickListener(this);
        mBtnTuneAuto.setOnClickListener(this);

        mBtnTuneAuto.setText("Start tuning");
        mAudioFFT = new AudioFFT(this);
        mAudioFFT.setTunerListener(this);

        String permissionMicrophone = Manifest.permission.RECORD_AUDIO;
        // Without microphone permission, a runtime request is made; if it is denied, a short toast
        // is shown and the activity closes.
        if (!AndPermission.hasPermissions(this, permissionMicrophone)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissionMicrophone)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Toast.makeText(getApplicationContext(),
                                    "无法获取录制音频权限", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detection stopped by onPause starts again when a tune mode is still on; otherwise, as
        // on arrival, the microphone is idle until a tune button starts it.
        mDetectFreqFlag = workingState == WORKING_STATE_TUNE
                || workingState == WORKING_STATE_TUNE_AUTO;
        if (mDetectFreqFlag) {
            mAudioFFT.start();
        } else {
            mAudioFFT.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDetectFreqFlag = false;
        mAudioFFT.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDetectFreqFlag = false;
    }

    private void resetBtnState() {
        mBtnSound.setBackground(getResources().getDrawable(
                R.drawable.round_btn));
        mBtnTune.setBackground(getResources().getDrawable(
                R.drawable.round_btn));
        mBtnTuneAuto.setBackground(getResources().getDrawable(
                R.drawable.round_btn));
        mBtnTuneAuto.setText("Start tuning");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tuner_tune_down) {
            // Stepping wraps within the picker range: below 48 goes to 59 and above 59 goes to 48,
            // so c steps down to b. Because it starts from the picker value, stepping after auto
            // tune continues in the middle row.
            int preTune = mTunePicker.getValue() - 1;
            if (preTune < mTunePicker.getMinValue()) {
                preTune = mTunePicker.getMaxValue();
            }
            changeTune(preTune, true);
        } else if (id == R.id.tuner_tune_up) {
            int nextTune = mTunePicker.getValue() + 1;
            if (nextTune > mTunePicker.getMaxValue()) {
                nextTune = mTunePicker.getMinValue();
            }
            changeTune(nextTune, true);
        } else if (id == R.id.tuner_sound) {
            // Pressing Sound while its tone is active is ignored. Otherwise the tone for the
            // current index starts and microphone detection stops.
            if (workingState == WORKING_STATE_SOUND) {
                return;
            }
            resetBtnState();
            mBtnSound.setBackground(getResources().getDrawable(
                    R.drawable.round_btn_deep));
            // The frequency is truncated to int, so 261.63 is passed as 261; this activity gets
            // onToneStopped when the tone ends.
            ZenTone.getInstance().generate((int) mTunesFreq[currentFreqIndex], 5,
                    1.0f, this);
            workingState = WORKING_STATE_SOUND;
            mDetectFreqFlag = false;
            mAudioFFT.stop();
        } else if (id == R.id.tuner_tune) {
            resetBtnState();
            // Tune toggles manual detection: the meter follows the microphone while the selected
            // note stays fixed.
            if (workingState != WORKING_STATE_TUNE) {
                mBtnTune.setBackground(getResources().getDrawable(
                        R.drawable.round_btn_deep));
                workingState = WORKING_STATE_TUNE;
                mDetectFreqFlag = true;
                mAudioFFT.start();
            } else {
                workingState = WORKING_STATE_NONE;
                mDetectFreqFlag = false;
                mAudioFFT.stop();
            }
        } else if (id == R.id.tuner_tune_auto) {
            resetBtnState();
            if (workingState != WORKING_STATE_TUNE_AUTO) {
                mBtnTuneAuto.setBackground(getResources().getDrawable(
                        R.drawable.round_btn_deep));

                // Coming from Tune mode, detection is already running, so it is kept rather than
                // started again.
                if (!mDetectFreqFlag) {
                    mDetectFreqFlag = true;
                    mAudioFFT.start();
                }

                mBtnTuneAuto.setText("Stop tuning");
                workingState = WORKING_STATE_TUNE_AUTO;
            } else {
                // Leaving auto mode returns the selection to index 48.
                changeTune(DEFAULT_TUNE_VALUE, true);
                workingState = WORKING_STATE_NONE;
                mDetectFreqFlag = false;
                mAudioFFT.stop();
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Passes false because the picker already shows this value.
        changeTune(newVal, false);
    }

    /**
     * The work runs later through the handler, so currentFreqIndex and the meter center change
     * only once the posted runnable executes. Clicks, picker changes and FFT results all share
     * this one path.
     */
    private void changeTune(final int tuneIndex, final boolean shouldChangePicker) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any note change stops the reference tone, and the Sound highlight is cleared if
                // sound mode was active.
                if (workingState == WORKING_STATE_SOUND) {
                    resetBtnState();
                }
                currentFreqIndex = tuneIndex;
                mTuneMeter.setCenterNum(mTunesFreq[tuneIndex]);
                mBtnSound.setText(String.format("Sound '%s'", mTunesName[tuneIndex
                        % 12]));
                mBtnTune.setText(String.format("Tune '%s'", mTunesName[tuneIndex
                        % 12]));
                ZenTone.getInstance().stop();
                if (shouldChangePicker) {
                    // The picker only covers the middle row, so any index maps to it by note name;
                    // for example, 62 (d one row up) sets the picker to 50.
                    mTunePicker.setValue((tuneIndex % 12) + TUNE_LV4_OFFSET);
                }
            }
        });
    }

    @Override
    public void onToneStopped() {
        // Called when the tone ends; it clears the Sound highlight and, if Sound is still the
        // active mode, returns to the idle state. A tune mode started meanwhile keeps running.
        mBtnSound.setBackground(getResources().getDrawable(R.drawable.round_btn));
        if (workingState == WORKING_STATE_SOUND) {
            workingState = WORKING_STATE_NONE;
        }
    }

    @Override
    public void onFFTResult(double frequency, double nearest, int note) {
        if (workingState == WORKING_STATE_TUNE_AUTO) {
            boolean freqInsideList = false;
            // Finds the adjacent pair that brackets the frequency and picks the nearer one, with
            // ties going to the upper note. For example, 445 lies between 440 (index 57) and
            // 466.16 (index 58); since 5 < 21.16, index 57 is chosen.
            for (int i = 0; i < mTunesFreq.length - 1; i++) {
                if (mTunesFreq[i] <= frequency && frequency <= mTunesFreq[i + 1]) {
                    freqInsideList = true;
                    changeTune(frequency - mTunesFreq[i] < mTunesFreq[i + 1]
                            - frequency ? i : i + 1, true);
                    break;
                }
            }
            // Frequencies outside the table clamp to its lowest or highest entry.
            if (!freqInsideList) {
                if (frequency < mTunesFreq[0]) {
                    changeTune(0, true);
                } else {
                    changeTune(mTunesFreq.length - 1, true);
                }
            }
        }

        // Runs in every working state, so manual Tune mode compares each detected frequency with
        // the fixed selected note.
        mTuneMeter.setCurrentNum((float) frequency);
    }

    /**
     * Launches this screen from any context with an explicit intent.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, TunerActivity.class);
        context.startActivity(intent);
    }
}
