package xyz.zenrino.xiaole.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks a base picture with pen strokes, eraser strokes and text, fitted into the view and kept
 * in the picture's own coordinates. Draw type 0 ignores touches, 1 draws (the eraser flag picks
 * pen or eraser) and 2 places the text box being edited where touched. Strokes and committed
 * texts are steps replayed onto a transparent layer over the picture, so an eraser step clears
 * the layer and lets the picture show through, and lastStep takes the latest step back.
 */
public class DrawView extends View {

    private static final float PEN_DP = 3, ERASER_DP = 20, TEXT_SP = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Matrix toView = new Matrix();
    private final Matrix toPicture = new Matrix();
    private final RectF box = new RectF();
    private final List<Step> steps = new ArrayList<>();

    private Bitmap basePicture;
    private Bitmap layer;
    private Canvas layerCanvas;
    private float scale = 1;

    private int drawType;
    private boolean eraser;
    private boolean superMode;
    private int paintColor = Color.RED;
    private int textColor = Color.RED;

    /**
     * Stroke whose finger is still down; it is already the last step.
     */
    private Step drawing;
    private float lastX, lastY;
    /**
     * Text box being edited, not yet committed; null when there is none.
     */
    private Step textBox;

    private EditText editText;
    private View editView;
    private IDrawViewRes callback;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Bar holding the EditText, shown when a text box starts.
     */
    public void setEditView(View editView) {
        this.editView = editView;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * Also recolours the text box being edited.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (textBox != null) {
            textBox.color = color;
            invalidate();
        }
    }

    /**
     * In super mode the text box being edited carries a delete mark at its top right corner.
     */
    public void setSuperMode(boolean superMode) {
        this.superMode = superMode;
    }

    public void setCallback(IDrawViewRes callback) {
        this.callback = callback;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
        invalidate();
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean getEraser() {
        return eraser;
    }

    /**
     * Starts over on a new picture: earlier steps are dropped. The picture stays the caller's.
     */
    public void setBasePicture(Bitmap bitmap) {
        basePicture = bitmap;
        if (layer != null) layer.recycle();
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        steps.clear();
        drawing = null;
        updateMatrix();
        requestLayout();
        redraw();
    }

    /**
     * Sets the text of the text box being edited; without one it does nothing.
     */
    public void setText(String text) {
        if (textBox != null) {
            textBox.text = text;
            invalidate();
        }
    }

    /**
     * Starts a new text box in the upper part of the view with the EditText's current text and
     * shows the edit bar.
     */
    public void initTextLayout() {
        float[] p = {getWidth() / 4f, getHeight() / 3f};
        toPicture.mapPoints(p);
        textBox = new Step();
        textBox.color = textColor;
        textBox.size = TEXT_SP * getResources().getDisplayMetrics().scaledDensity / scale;
        textBox.text = editText == null ? "" : editText.getText().toString().trim();
        textBox.x = p[0];
        textBox.y = p[1];
        if (editView != null) editView.setVisibility(View.VISIBLE);
        if (editText != null) editText.requestFocus();
        invalidate();
    }

    /**
     * Commits the text box being edited onto the picture as a step, then empties the EditText; an
     * empty box is just dropped.
     */
    public void confirmText() {
        if (textBox == null) return;
        Step text = textBox;
        textBox = null;
        if (text.text != null && !text.text.isEmpty()) {
            steps.add(text);
            if (editText != null) editText.setText("");
        }
        redraw();
    }

    /**
     * Takes back the latest stroke or committed text.
     */
    public void lastStep() {
        if (drawing == null && !steps.isEmpty()) {
            steps.remove(steps.size() - 1);
            redraw();
        }
    }

    /**
     * Clears every stroke and committed text, leaving the bare picture.
     */
    public void resetView() {
        steps.clear();
        drawing = null;
        redraw();
    }

    /**
     * Drops the text box being edited and empties the EditText.
     */
    public void resetRectView() {
        textBox = null;
        if (editText != null) editText.setText("");
        invalidate();
    }

    /**
     * Drops the stroke whose finger is still down.
     */
    public void resetLast() {
        if (drawing != null) {
            steps.remove(drawing);
            drawing = null;
            redraw();
        }
    }

    /**
     * The picture at its own size with the strokes and texts on it, the text box being edited
     * included; null without a picture.
     */
    public Bitmap saveBitmap() {
        if (basePicture == null) return null;
        Bitmap out = Bitmap.createBitmap(basePicture.getWidth(), basePicture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(basePicture, 0, 0, bitmapPaint);
        canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        if (textBox != null) drawStep(canvas, textBox);
        return out;
    }

    /**
     * Frees the layer; the picture is left to its owner.
     */
    public void destory() {
        if (layer != null) layer.recycle();
        layer = null;
        layerCanvas = null;
        basePicture = null;
        steps.clear();
        drawing = null;
        textBox = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = basePicture == null ? getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec)
                : resolveSize(basePicture.getHeight() * width / basePicture.getWidth(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * Fits the picture into the view, centred.
     */
    private void updateMatrix() {
        if (basePicture == null || getWidth() == 0 || getHeight() == 0) return;
        int pw = basePicture.getWidth(), ph = basePicture.getHeight();
        scale = Math.min((float) getWidth() / pw, (float) getHeight() / ph);
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - pw * scale) / 2, (getHeight() - ph * scale) / 2);
        toView.invert(toPicture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (basePicture == null || basePicture.isRecycled()) return;
        canvas.save();
        canvas.concat(toView);
        canvas.drawBitmap(basePicture, 0, 0, bitmapPaint);
        canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        if (textBox != null) {
            drawStep(canvas, textBox);
            if (drawType == 2) {
                float dp = getResources().getDisplayMetrics().density / scale;
                textBounds(textBox, box);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp);
                paint.setColor(textBox.color);
                canvas.drawRect(box, paint);
                if (superMode) {
                    float r = 9 * dp, a = 4 * dp;
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(box.right, box.top, r, paint);
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(2 * dp);
                    canvas.drawLine(box.right - a, box.top - a, box.right + a, box.top + a, paint);
                    canvas.drawLine(box.right - a, box.top + a, box.right + a, box.top - a, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (basePicture == null || drawType == 0) return false;
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a ViewPager from taking the drag as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (drawType == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                drawing = new Step();
                drawing.path = new Path();
                drawing.path.moveTo(p[0], p[1]);
                // A tap still leaves a dot.
                drawing.path.lineTo(p[0] + 0.1f, p[1]);
                drawing.eraser = eraser;
                drawing.color = paintColor;
                drawing.size = (eraser ? ERASER_DP : PEN_DP) * getResources().getDisplayMetrics().density / scale;
                steps.add(drawing);
            } else if (drawing != null && action == MotionEvent.ACTION_MOVE) {
                drawing.path.quadTo(lastX, lastY, (lastX + p[0]) / 2, (lastY + p[1]) / 2);
            } else if (drawing != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                drawing.path.lineTo(p[0], p[1]);
                drawing = null;
            }
            lastX = p[0];
            lastY = p[1];
            redraw();
        } else if (drawType == 2) {
            if (action == MotionEvent.ACTION_DOWN && superMode && textBox != null && hitsDeleteMark(p)) {
                deleteText();
            } else if (action == MotionEvent.ACTION_DOWN && textBox == null) {
                initTextLayout();
            }
            if (textBox != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                textBox.x = p[0];
                textBox.y = p[1];
                invalidate();
            }
        }
        return true;
    }

    private boolean hitsDeleteMark(float[] p) {
        textBounds(textBox, box);
        float r = 15 * getResources().getDisplayMetrics().density / scale;
        return Math.hypot(p[0] - box.right, p[1] - box.top) <= r;
    }

    /**
     * Removes the text box being edited and tells the callback.
     */
    private void deleteText() {
        textBox = null;
        if (editText != null) editText.setText("");
        invalidate();
        if (callback != null) callback.onDelText();
    }

    private void textBounds(Step text, RectF out) {
        paint.setTextSize(text.size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = Math.max(paint.measureText(text.text == null ? "" : text.text), text.size);
        float pad = 4 * getResources().getDisplayMetrics().density / scale;
        out.set(text.x - pad, text.y + fm.ascent - pad, text.x + width + pad, text.y + fm.descent + pad);
    }

    private void redraw() {
        if (layer == null) return;
        layer.eraseColor(Color.TRANSPARENT);
        for (Step step : steps) {
            drawStep(layerCanvas, step);
        }
        invalidate();
    }

    private void drawStep(Canvas canvas, Step step) {
        paint.setColor(step.color);
        if (step.path != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(step.size);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setXfermode(step.eraser ? clear : null);
            canvas.drawPath(step.path, paint);
            paint.setXfermode(null);
        } else if (step.text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(step.size);
            canvas.drawText(step.text, step.x, step.y, paint);
        }
    }

    /**
     * A stroke (path set) or a text drawn with its baseline starting at x, y; size is the stroke
     * width or text size, in picture pixels.
     */
    private static class Step {
        Path path;
        boolean eraser;
        int color;
        float size;
        String text;
        float x, y;
    }

    public interface IDrawViewRes {

        void onDelText();
    }
}
