/*
 * Renders an on/off switch as a rounded track, green when checked and grey when not, with a white
 * thumb at the right or left end. Both a click and setChecked go through one path, which redraws
 * and notifies the listener only on a real change. When disabled, the track is half transparent
 * and clicks are ignored.
 */
package xyz.zenrino.xiaole.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A click toggles it; any change of the
 * checked state is reported to the listener.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = 0xff4cd964;
    private static final int COLOR_OFF = 0xffdddddd;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    private boolean checked;

    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value does nothing, but any real change, including one made in code,
        // reaches the listener.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * A disabled switch ignores clicks.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled()) return false;
        // The toggle runs before super.performClick, so an OnClickListener already sees the new
        // state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50×30 dp; for example, at density 2 that is 100×60 px, and an exact
        // or smaller at-most spec wins.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // Alpha is applied after setColor, which resets it, and the following setColor(WHITE)
        // keeps the thumb opaque.
        if (!isEnabled()) paint.setAlpha(128);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The thumb sits 2 px inside the track's rounded end; for example, with h = 60 the radius
        // is 28 and the centre is 30 from the edge.
        float radius = h / 2 - 2;
        float cx = checked ? track.right - h / 2 : track.left + h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
