/*
 * Adapts one platform Toast to IToast. makeText builds the Toast and wraps it, and it is the only
 * way to get a wrapper because the constructor is private. Each setter forwards to that Toast and
 * returns the same wrapper, so settings can be chained before show. Show and cancel act on that
 * one Toast.
 */
package xyz.zenrino.xiaole.base.toastcompat;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * IToast over a platform Toast.
 */
public class ToastCompat implements IToast {

    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static IToast makeText(Context context, String text, int duration) {
        return new ToastCompat(Toast.makeText(context, text, duration));
    }

    @Override
    public void show() {
        toast.show();
    }

    @Override
    public void cancel() {
        toast.cancel();
    }

    /**
     * Takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    @Override
    public IToast setDuration(long duration) {
        // The long is narrowed to an int because Toast.setDuration takes an int, so values above
        // Integer.MAX_VALUE wrap around.
        toast.setDuration((int) duration);
        return this;
    }

    @Override
    public IToast setText(String msg) {
        toast.setText(msg);
        return this;
    }

    @Override
    public IToast setView(View view) {
        toast.setView(view);
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }
}
