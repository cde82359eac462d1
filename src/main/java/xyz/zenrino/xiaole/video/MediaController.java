/*
 * A compound playback control that inflates its own layout into itself and exposes a play button,
 * elapsed and total time labels and a seek bar. Callers push the duration and position in, switch
 * the button icon by play state, and attach their own click and seek listeners.
 */
package xyz.zenrino.xiaole.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mabeijianxi.smallvideorecord2.StringUtils;

import xyz.zenrino.xiaole.R;

public class MediaController extends FrameLayout {
    private SeekBar seekBar;
    private TextView playTime;
    private TextView durationTime;
    private ImageView playBTN;

    /**
     * All three constructors run init, so the child views exist however the view is created.
     */
    public MediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_mediacontroller, this);
        playBTN = findViewById(R.id.play_btn);
        playTime = findViewById(R.id.play_time);
        durationTime = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seekbar);
    }

    /**
     * The duration sets the bar's maximum and setPlayTime sets its progress in the same unit, so
     * the thumb sits at position over duration; 30000 of 60000 is halfway.
     */
    public void setDuration(int duration) {
        durationTime.setText(StringUtils.generateTime(duration));
        seekBar.setMax(duration);
    }

    public void setPlayTime(int currentIndex) {
        playTime.setText(StringUtils.generateTime(currentIndex));
        seekBar.setProgress(currentIndex);
    }

    /**
     * Picks the stop icon while playing and the play icon otherwise.
     */
    public void setPlayState(boolean isPlaying){
        if(isPlaying) {
            playBTN.setImageResource(R.drawable.icon_stop_white);
        }else{
            playBTN.setImageResource(R.drawable.icon_play_white);

        }
    }

    public void setOnSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void setPlayClick(View.OnClickListener click) {
        playBTN.setOnClickListener(click);
    }
}
