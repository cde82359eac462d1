package xyz.zenrino.xiaole.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for chat-like lists.
 */
public class DateUtil {

    /**
     * Takes seconds since the epoch, as the server sends them, and gives "今天 HH:mm" for today,
     * "昨天 HH:mm" for yesterday and "yyyy-MM-dd HH:mm" otherwise, in the device's time zone.
     */
    public static String getChatTimeStr(long seconds) {
        Date date = new Date(seconds * 1000);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = day.getTimeInMillis();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (date.getTime() >= today && date.getTime() < today + 24 * 3600 * 1000L) {
            return "今天 " + time;
        } else if (date.getTime() >= yesterday && date.getTime() < today) {
            return "昨天 " + time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
