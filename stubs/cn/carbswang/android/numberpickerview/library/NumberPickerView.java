// Stand-in for NumberPickerView (see the class comment).
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for NumberPickerView: a vertical picker that shows the selected value between its
 * neighbours. Dragging moves one value per row height (down shows smaller values), reporting each
 * step through OnValueChangeListenerInScrolling; lifting the finger ends the scroll with one
 * OnValueChangeListener call (old = value when the drag began), even if the value did not change.
 */
public class NumberPickerView extends View {
    private static final int SHOWN_ROWS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private float downY;
    private int valueAtDown;
    private OnValueChangeListenerInScrolling scrollingListener;
    private OnValueChangeListener changedListener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Value v shows displayedValues[v - minValue].
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Does not notify the listeners.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        scrollingListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        changedListener = listener;
    }

    private float rowHeight() {
        return Math.max(1, getHeight()) / (float) SHOWN_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowPx = (int) (textSize * 2);
        setMeasuredDimension(resolveSize((int) (textSize * 4), widthMeasureSpec),
                resolveSize(rowPx * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        for (int offset = -1; offset <= 1; offset++) {
            int v = value + offset;
            if (v < minValue || v > maxValue) {
                continue;
            }
            boolean selected = offset == 0;
            paint.setTextSize(selected ? textSize * 1.4f : textSize);
            paint.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
            float centerY = row * (offset + 1) + row / 2;
            canvas.drawText(displayedValues[v - minValue], centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                valueAtDown = value;
                return true;
            case MotionEvent.ACTION_MOVE:
                int target = valueAtDown - (int) ((event.getY() - downY) / rowHeight());
                target = Math.max(minValue, Math.min(maxValue, target));
                if (target != value) {
                    int old = value;
                    value = target;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onValueChangeInScrolling(this, old, value);
                    }
                }
                return true;
            // Lifting the finger ends the scroll at once in this stub, with no fling or snap
            // animation, unlike the library, which keeps scrolling with the finger's speed and
            // then settles on a value.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changedListener != null) {
                    changedListener.onValueChange(this, valueAtDown, value);
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
