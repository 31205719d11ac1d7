package com.dordeno.yulin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Millisecond-based date texts.
 * <ul>
 *     <li>{@link #getDayBetweenTwoMillis(long, long)}: the whole days between two instants,
 *     with the unit, in the app's "陪伴…" wording: up to 365 days as "N天", above that split
 *     into 365-day years, e.g. 400 days gives "1年35天" (the same rule the archive screens
 *     apply to entry_time_format).</li>
 *     <li>{@link #getDateTimeFromMillis(long)}: "yyyy-MM-dd HH:mm:ss" in the device time zone.</li>
 * </ul>
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    public static String getDayBetweenTwoMillis(long millis1, long millis2) {
        long days = Math.abs(millis1 - millis2) / DAY_MILLIS;
        if (days > 365) {
            return (days / 365) + "年" + (days % 365) + "天";
        }
        return days + "天";
    }

    public static String getDateTimeFromMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
