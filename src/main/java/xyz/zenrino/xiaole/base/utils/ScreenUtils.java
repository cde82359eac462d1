package xyz.zenrino.xiaole.base.utils;

import android.content.Context;

/**
 * Screen sizes from the current display metrics.
 */
public class ScreenUtils {

    /**
     * Width in pixels, following the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
