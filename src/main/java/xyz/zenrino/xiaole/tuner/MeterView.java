/*
 * Draws a tuner gauge: a curved band of tick marks labelled around a center value, a needle
 * swinging from a hub near the bottom edge, and a numeric readout of the current value. Callers
 * set the center with setCenterNum and the measured value with setCurrentNum. Both go through the
 * overridden postInvalidate, which turns the offset into a needle fraction clamped to [-1, 1] and
 * eases the drawn needle toward it. onDraw keeps requesting redraws until the needle is within
 * 0.01 of its target, so one update animates over several frames. All geometry is rebuilt each
 * frame from the width and height fixed in onMeasure.
 */
package xyz.zenrino.xiaole.tuner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

import xyz.zenrino.xiaole.R;

public class MeterView extends View {

    private int width;
    private int height;

    /**
     * Reused across frames; each path is reset before it is rebuilt in onDraw.
     */
    private Path topArc;
    private Path bottomArc;

    private int outerColor;
    private int arcSize;
    private Paint outerColorPaint;

    private Paint linePaint;
    private Paint textPaint;

    private int markColor;
    private int displayColor;
    private int padTop;

    /**
     * centerNum is the value under the middle tick and range is the offset shown at the outermost
     * ticks, so the labelled scale spans centerNum ± range.
     */
    private float centerNum;
    private float range;
    private float currentNum;
    /**
     * currentPercent is the needle position actually drawn and percentTo is the clamped target in
     * [-1, 1]; currentPercent closes a sixteenth of the gap on each postInvalidate.
     */
    private float currentPercent;
    private float percentTo;
    private String displaySuffix;

    /**
     * Scratch path shared by the two tick-band clips and the needle clip; each use resets it
     * first.
     */
    private Path markClip;

    public MeterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MeterView, 0, 0);

        try {
            outerColor = ta.getColor(R.styleable.MeterView_outerColor, Color.WHITE);
            // The default of 28 is raw pixels, while padTop is 48 dp converted to pixels for the
            // current display density.
            arcSize = ta.getDimensionPixelSize(R.styleable.MeterView_arcSize, 28);
            markColor = ta.getColor(R.styleable.MeterView_markColor, Color.GREEN);
            displayColor = ta.getColor(R.styleable.MeterView_displayColor, Color.WHITE);
            padTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            centerNum = ta.getFloat(R.styleable.MeterView_markCenter, 0f);
            displaySuffix = ta.getString(R.styleable.MeterView_displaySuffix);
            displaySuffix = displaySuffix == null ? "" : displaySuffix;
            // Starting at the center makes the first target fraction 0, so the needle begins
            // upright.
            currentNum = centerNum;

            range = ta.getFloat(R.styleable.MeterView_markRange, 10f);

        } finally {
            ta.recycle();
        }

        topArc = new Path();
        bottomArc = new Path();
        markClip = new Path();
        outerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerColorPaint.setStyle(Paint.Style.FILL);
        outerColorPaint.setColor(outerColor);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Height is always 80 percent of the measured width, whatever the height spec; for
        // example, 1000 px wide gives 800 px high.
        int h = (int) (w * 0.8);
        width = w;
        height = h;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        topArc.reset();
        // Fills the region above a quadratic curve whose ends sit at padTop + arcSize and whose
        // control point is at padTop - arcSize. The curve's midpoint is (P0 + 2C + P2) / 4, so it
        // peaks exactly at padTop in the middle.
        topArc.moveTo(0, 0);
        topArc.lineTo(0, padTop + arcSize);
        topArc.quadTo(width / 2, padTop - arcSize, width, padTop + arcSize);
        topArc.lineTo(width, 0);
        topArc.close();

        outerColorPaint.setColor(outerColor);
        outerColorPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(topArc, outerColorPaint);

        bottomArc.reset();
        // Same construction at the bottom edge: the ends lie on the bottom edge and the midpoint
        // rises to height - arcSize.
        bottomArc.moveTo(0, height);
        bottomArc.quadTo(width / 2, height - arcSize * 2, width, height);
        bottomArc.close();
        canvas.drawPath(bottomArc, outerColorPaint);

        canvas.save();
        // The hub sits at height - 0.75 * arcSize, inside the bottom bulge. The needle starts from
        // this same point, and the ring radius 32 matches the hole cut from the needle's clip.
        canvas.translate(width / 2, height - 0.75f * arcSize);
        canvas.drawCircle(0, 0, 48, outerColorPaint);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(8f);
        canvas.drawCircle(0, 0, 32, linePaint);
        canvas.restore();

        canvas.save();
        // Clips to a band 24 px tall that follows the top curve, 12 px either side, so only short
        // segments of the tick lines survive.
        markClip.reset();
        markClip.moveTo(0, padTop + arcSize - 12);
        markClip.quadTo(width / 2, padTop - arcSize - 12, width, padTop + arcSize - 12);
        markClip.lineTo(width, padTop + arcSize + 12);
        markClip.quadTo(width / 2, padTop - arcSize + 12, 0, padTop + arcSize + 12);
        markClip.close();
        canvas.clipPath(markClip);
        canvas.translate(width / 2, 0);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(markColor);
        // Each major tick runs from x = width * i / 6 on the top edge to one shared point two view
        // heights down, so the seven ticks fan out as if radiating from far below. The ticks at i
        // = ±3 land on the view edges.
        for (int i = -3; i <= 3; i++) {
            canvas.drawLine(width * i / 6, 0, 0, height * 2, linePaint);
        }
        canvas.restore();

        canvas.save();
        markClip.reset();
        // A narrower 12 px band, so the minor ticks come out shorter than the major ones.
        markClip.moveTo(0, padTop + arcSize - 6);
        markClip.quadTo(width / 2, padTop - arcSize - 6, width, padTop + arcSize - 6);
        markClip.lineTo(width, padTop + arcSize + 6);
        markClip.quadTo(width / 2, padTop - arcSize + 6, 0, padTop + arcSize + 6);
        markClip.close();
        canvas.clipPath(markClip);
        canvas.translate(width / 2, 0);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.GRAY);
        for (int i = -15; i <= 15; i++) {
            // At multiples of 5, width * i / 30 equals a major tick position, so those are skipped
            // rather than drawn over in gray.
            if (i % 5 != 0) {
                canvas.drawLine(width * i / 30, 0, 0, height * 2, linePaint);
            }
        }
        canvas.restore();

        canvas.save();
        canvas.translate(width / 2, height * 2);
        // Labels are placed by rotating about the same far point the ticks converge on. The
        // rotation is applied for every i, including the skipped ±1, so each label keeps its slot.
        canvas.rotate(-17f);
        float degree = 5.6565f;
        textPaint.setTextSize(24f);
        textPaint.setColor(Color.WHITE);
        for (int i = -3; i <= 3; i++) {
            if (i == -1 || i == 1) {
                canvas.rotate(degree);
                continue;
            }
            // Labels read centerNum + i * range / 3; for example, center 440 and range 10 give
            // 430.0, 433.3, 440.0, 446.7 and 450.0. Locale.CHINA fixes '.' as the decimal
            // separator.
            canvas.drawText(String.format(Locale.CHINA, "%.1f", centerNum +
                            i * range / 3), 0,
                    padTop / 1.5f - height * 2, textPaint);
            canvas.rotate(degree);
        }
        canvas.restore();
        canvas.save();
        canvas.translate(width / 2, height - 0.75f * arcSize);
        markClip.reset();
        // The needle clip is a disk of radius 0.7 * height with a radius-32 hole. The opposite
        // directions make the inner circle a hole under the default winding fill, so the needle
        // visibly starts at the hub ring.
        markClip.addCircle(0, 0, height * 0.7f, Path.Direction.CW);
        markClip.addCircle(0, 0, 32, Path.Direction.CCW);
        canvas.clipPath(markClip);
        // The needle points toward x = currentPercent * width / 1.5, one view height up; for
        // example, 0.5 on a 900 px wide view aims at x = 300. It reuses linePaint as the minor
        // ticks left it: gray, 2 px.
        canvas.drawLine(0, 0, currentPercent * width / 1.5f, -height, linePaint);
        canvas.restore();
        // Drives the animation: each frame requests another, and each request advances
        // currentPercent, until it is within 0.01 of percentTo.
        if (Math.abs(currentPercent - percentTo) >= 0.01) {
            postInvalidate();
        }
        canvas.save();
        canvas.translate(width / 2, height / 2);
        // A small fixed scale under the readout: 23 ticks 8 px apart, with the center one longer
        // and starting higher.
        for (int i = -11; i <= 11; i++) {
            if (i == 0) {
                canvas.drawLine(0, -4, 0, 20, linePaint);
            } else {
                canvas.drawLine(i * 8, 0, i * 8, 16, linePaint);
            }
        }
        textPaint.setTextSize(48);
        textPaint.setColor(displayColor);
        // The readout shows the raw current value to one decimal and is not clamped the way the
        // needle is.
        canvas.drawText(String.format(Locale.CHINA, "%.1f%s", currentNum, displaySuffix), 0, -24, textPaint);
    }

    /**
     * Changing the center moves the needle target even when the current value is unchanged.
     */
    public void setCenterNum(float centerNum) {
        this.centerNum = centerNum;
        postInvalidate();
    }

    public void setCurrentNum(float currentNum) {
        this.currentNum = currentNum;
        postInvalidate();
    }

    /**
     * Every invalidation request, whether from the setters or from onDraw itself, advances the
     * easing by one step. For example, center 440, range 10 and current 445 give a target of 0.5;
     * starting from 0, the needle goes to 0.03125, then about 0.0605. Values beyond ±range pin it
     * at ±1.
     */
    @Override
    public void postInvalidate() {
        // Move the needle a step toward the clamped target position
        percentTo = (currentNum - centerNum) / range;
        if (percentTo < -1) {
            percentTo = -1;
        } else if (percentTo > 1) {
            percentTo = 1;
        }
        currentPercent += (percentTo - currentPercent) / 16;
        super.postInvalidate();
    }
}
