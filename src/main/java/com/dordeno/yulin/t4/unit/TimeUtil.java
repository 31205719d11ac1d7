package com.dordeno.yulin.t4.unit;

import com.dordeno.yulin.t4.android.video.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers days in the app settings: {@link #saveToday(String)} stores today's date as
 * "yyyy-MM-dd" (device time zone) under the given key, e.g. "checkin_time" when the check-in
 * screen closes.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    public static void saveToday(String key) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        PreferenceUtils.putString(key, today);
    }
}
