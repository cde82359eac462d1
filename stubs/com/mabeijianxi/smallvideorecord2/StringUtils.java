// Stand-in for the small-video recorder library's string helper (see the class comment).
package com.mabeijianxi.smallvideorecord2;

import java.util.Locale;

/**
 * Stand-in for the small-video recorder library's string helper: formats a time in ms as "mm:ss",
 * or "hh:mm:ss" from one hour on.
 */
public class StringUtils {

    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
