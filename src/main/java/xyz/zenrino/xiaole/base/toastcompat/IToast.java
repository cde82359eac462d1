package xyz.zenrino.xiaole.base.toastcompat;

import android.view.View;

/**
 * Toast-like notification whose setters return this, so calls can be chained before show().
 */
public interface IToast {

    void show();

    void cancel();

    /**
     * Duration is a long here, while callers in this package pass Toast.LENGTH_* ints.
     */
    IToast setDuration(long duration);

    IToast setText(String msg);

    IToast setView(View view);

    IToast setGravity(int gravity, int xOffset, int yOffset);

    /**
     * Set margins in percent, eg {@code setMargins(0.5f, 1.0f)}
     *
     * @param horizontalMargin The horizontal margin, in percentage of the container width, between the container's edges and the notification
     * @param verticalMargin   The vertical margin, in percentage of the container height, between the container's edges and the notification
     */
    IToast setMargin(float horizontalMargin, float verticalMargin);
}
