/*
 * Returns the current display width in pixels from the context's resources.
 */
package xyz.zenrino.xiaole.base.view;

import android.content.Context;

public class Utils {


    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }
}
