package xyz.zenrino.xiaole.base.utils;

import android.content.Context;

/**
 * Unit conversion by the display density.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel, e.g. 15 dp at density 2.0 gives 30 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
