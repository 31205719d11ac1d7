package com.dordeno.yulin.thinksnsbase.utils;

import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time texts of the app. Server times are Unix seconds; all calendar texts use the device's time
 * zone. Durations are given in the unit each method names.
 *
 * <p>Instants (argument in seconds):
 * <pre>
 * getCompletedTime                    yyyy-MM-dd HH:mm:ss   (order / log times)
 * getNoSecondTime, getTimeNoSecond,
 * getBalanceTime                      yyyy-MM-dd HH:mm      (the form isDateOneBigger compares;
 *                                                            getNoSecondTime also takes the
 *                                                            seconds as text)
 * getDateTime, getStandardTime,
 * getCustomerTime                     yyyy-MM-dd
 * getStandardTimeWithYeay             yyyy-MM-dd            (same as strsToDateStr: the archive
 *                                                            edit screen sends the label back)
 * getCustomerTime1                    yyyy.MM.dd
 * getCustomerYear / getCustomerMonthDay   yyyy / MM/dd
 * getMonthTime                        yyyy年MM月
 * getChinesTime                       yyyy年MM月dd日 HH:mm
 * getStandardTimeWithDate             MM月dd日
 * getStandardTimeWithDateHourChina,
 * getAuctionTime                      MM月dd日 HH:mm
 * getNoYearTime                       MM-dd HH:mm
 * getStandardTimeWithHour             HH:mm
 * getCustomerTimeGroupBuy             今天HH:mm / 明天HH:mm / MM月dd日 HH:mm
 * getLiveTrailerTime                  今天|明天|后天HH时mm分, else MM月dd日HH时mm分 (the wording of
 *                                     the trailer time picker)
 * getDayTime                          今天 / 昨天, else yyyy年MM月dd日 (month at 5-6, day at 8-9)
 * getChatTimeStr                      HH:mm today, 昨天 HH:mm, MM-dd HH:mm this year, else
 *                                     yyyy-MM-dd HH:mm
 * friendlyTime                        刚刚 (&lt; 1 min or in the future), N分钟前, N小时前,
 *                                     N天前 (&lt; 7 days), MM-dd this year, else yyyy-MM-dd
 * </pre>
 * friendlyTime takes the seconds as a number or as decimal text (13-digit values are taken as
 * milliseconds); text that is no number throws {@link TimeIsOutFriendly}, which callers of the
 * text form catch to keep or blank the label. friendlyTimeFromeStringTime does the same for a
 * "yyyy-MM-dd HH:mm[:ss]" text and returns an unreadable text unchanged.
 *
 * <p>Durations:
 * <pre>
 * formatSecKillTime(ms)        {HH (all hours), mm, ss, hundredths}, two digits each
 * formatSecKillTimeByDays(ms)  {dd (days), HH (0-23), mm, ss}, two digits each
 * getOrderStandardTime(s)      N天N小时N分 without leading zero units, under a minute N秒
 * getTimeHms(s)                HH:mm:ss (hours not wrapped)
 * getTimeHm(s)                 N小时N分钟
 * getTimems(ms)                mm:ss (minutes not wrapped)
 * getDays(s)                   N天, rounded up (0 or less gives 0天)
 * </pre>
 *
 * <p>Picker texts (WheelWindow* pickers hand over "2020年3月15日9时[5分]", no zero padding):
 * <pre>
 * strToNoSecondStr("2020年3月15日9时")          2020-03-15 09:00
 * strMinuteToNoSecondStr("2020年3月15日9时5分") 2020-03-15 09:05
 * strToCompletedStr("2020年3月15日9时")         2020-03-15 09:00:00 (sent to the server)
 * strToDateStrMinute("2020年3月15日9时5分")     2020-03-15 09:05:00 (sent to the server)
 * strsToDateStr("2024年3月5日")                 2024-03-05
 * getTimeLong("2024年3月5日")                   seconds of that day's 00:00 (ParseException if
 *                                              the text is no such date)
 * strToDateStr(day)                            yyyy-MM-dd from yyyyMMdd, yyyy-M-d, yyyy年M月d日
 *                                              or seconds; other text unchanged
 * </pre>
 * isDateOneBigger(one, two, orEqual): whether time two (same "yyyy-MM-dd HH:mm[:ss]" form) is
 * later than time one, or the same minute when orEqual; false when either cannot be read.
 * Callers pass (now, picked, true) to refuse a past time and (start, end, false) to refuse an
 * end that is not after the start.
 * isSameDayOfMillis(ms1, ms2): both instants fall on the same calendar day.
 */
public class TimeHelper {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final Pattern PICKER = Pattern.compile(
            "(\\d{1,4})年(\\d{1,2})月(\\d{1,2})日(?:(\\d{1,2})时)?(?:(\\d{1,2})分)?");

    private TimeHelper() {
    }

    // ------------------------------------------------------------------ instants (seconds)

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String getCompletedTime(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    public static String getNoSecondTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /** The same for seconds given as decimal text; text that is no number is returned as it is. */
    public static String getNoSecondTime(String seconds) {
        if (seconds == null) {
            return "";
        }
        try {
            return getNoSecondTime(Long.parseLong(seconds.trim()));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    public static String getTimeNoSecond(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public static String getBalanceTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public static String getDateTime(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String getStandardTime(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String getCustomerTime(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String getStandardTimeWithYeay(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String getCustomerTime1(long seconds) {
        return format("yyyy.MM.dd", seconds);
    }

    public static String getCustomerYear(long seconds) {
        return format("yyyy", seconds);
    }

    public static String getCustomerMonthDay(long seconds) {
        return format("MM/dd", seconds);
    }

    public static String getMonthTime(long seconds) {
        return format("yyyy年MM月", seconds);
    }

    public static String getChinesTime(long seconds) {
        return format("yyyy年MM月dd日 HH:mm", seconds);
    }

    public static String getStandardTimeWithDate(long seconds) {
        return format("MM月dd日", seconds);
    }

    public static String getStandardTimeWithDateHourChina(long seconds) {
        return format("MM月dd日 HH:mm", seconds);
    }

    public static String getAuctionTime(long seconds) {
        return format("MM月dd日 HH:mm", seconds);
    }

    public static String getNoYearTime(long seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    public static String getStandardTimeWithHour(long seconds) {
        return format("HH:mm", seconds);
    }

    /** Calendar days from today to the day of the instant: 0 today, 1 tomorrow, -1 yesterday. */
    private static int daysFromToday(long seconds) {
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar day = startOfDay(seconds * 1000L);
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        return (int) Math.round(diff / (double) (DAY * 1000L));
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean isThisYear(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000L);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    public static String getCustomerTimeGroupBuy(long seconds) {
        int days = daysFromToday(seconds);
        if (days == 0) {
            return "今天" + format("HH:mm", seconds);
        } else if (days == 1) {
            return "明天" + format("HH:mm", seconds);
        }
        return format("MM月dd日 HH:mm", seconds);
    }

    public static String getLiveTrailerTime(long seconds) {
        int days = daysFromToday(seconds);
        String time = format("HH时mm分", seconds);
        if (days == 0) {
            return "今天" + time;
        } else if (days == 1) {
            return "明天" + time;
        } else if (days == 2) {
            return "后天" + time;
        }
        return format("MM月dd日", seconds) + time;
    }

    public static String getDayTime(long seconds) {
        int days = daysFromToday(seconds);
        if (days == 0) {
            return "今天";
        } else if (days == -1) {
            return "昨天";
        }
        return format("yyyy年MM月dd日", seconds);
    }

    public static String getChatTimeStr(long seconds) {
        int days = daysFromToday(seconds);
        if (days == 0) {
            return format("HH:mm", seconds);
        } else if (days == -1) {
            return "昨天 " + format("HH:mm", seconds);
        } else if (isThisYear(seconds)) {
            return format("MM-dd HH:mm", seconds);
        }
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public static boolean isSameDayOfMillis(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        return a.get(Calendar.ERA) == b.get(Calendar.ERA)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    // ------------------------------------------------------------------ friendly texts

    public static String friendlyTime(long seconds) {
        if (seconds > 99999999999L) {
            seconds = seconds / 1000;
        }
        long now = System.currentTimeMillis() / 1000;
        long ago = now - seconds;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return (ago / MINUTE) + "分钟前";
        } else if (ago < DAY) {
            return (ago / HOUR) + "小时前";
        } else if (ago < 7 * DAY) {
            return (ago / DAY) + "天前";
        } else if (isThisYear(seconds)) {
            return format("MM-dd", seconds);
        }
        return format("yyyy-MM-dd", seconds);
    }

    public static String friendlyTime(String seconds) {
        if (seconds == null) {
            throw new TimeIsOutFriendly("no time");
        }
        String text = seconds.trim();
        long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new TimeIsOutFriendly("not a time: " + seconds);
        }
        return friendlyTime(value);
    }

    public static String friendlyTimeFromeStringTime(String time) {
        Date date = parseMinuteText(time);
        if (date == null) {
            return time;
        }
        return friendlyTime(date.getTime() / 1000);
    }

    // ------------------------------------------------------------------ durations

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    public static String[] formatSecKillTime(long millis) {
        long ms = Math.max(millis, 0);
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / HOUR;
        long minutes = (totalSeconds % HOUR) / MINUTE;
        long secs = totalSeconds % MINUTE;
        long hundredths = (ms % 1000) / 10;
        return new String[]{two(hours), two(minutes), two(secs), two(hundredths)};
    }

    public static String[] formatSecKillTimeByDays(long millis) {
        long totalSeconds = Math.max(millis, 0) / 1000;
        long days = totalSeconds / DAY;
        long hours = (totalSeconds % DAY) / HOUR;
        long minutes = (totalSeconds % HOUR) / MINUTE;
        long secs = totalSeconds % MINUTE;
        return new String[]{two(days), two(hours), two(minutes), two(secs)};
    }

    public static String getOrderStandardTime(long seconds) {
        long s = Math.max(seconds, 0);
        if (s < MINUTE) {
            return s + "秒";
        }
        long days = s / DAY;
        long hours = (s % DAY) / HOUR;
        long minutes = (s % HOUR) / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分");
        return sb.toString();
    }

    public static String getTimeHms(long seconds) {
        long s = Math.max(seconds, 0);
        return two(s / HOUR) + ":" + two((s % HOUR) / MINUTE) + ":" + two(s % MINUTE);
    }

    public static String getTimeHm(long seconds) {
        long s = Math.max(seconds, 0);
        return (s / HOUR) + "小时" + ((s % HOUR) / MINUTE) + "分钟";
    }

    public static String getTimems(long millis) {
        long s = Math.max(millis, 0) / 1000;
        return two(s / MINUTE) + ":" + two(s % MINUTE);
    }

    public static String getDays(long seconds) {
        if (seconds <= 0) {
            return "0天";
        }
        return ((seconds + DAY - 1) / DAY) + "天";
    }

    // ------------------------------------------------------------------ picker texts

    /** {year, month, day, hour, minute} of a picker text; hour and minute 0 when absent. */
    private static int[] pickerParts(String text) {
        if (text == null) {
            throw new IllegalArgumentException("no date text");
        }
        Matcher m = PICKER.matcher(text.replace(" ", ""));
        if (!m.find()) {
            throw new IllegalArgumentException("not a picker date: " + text);
        }
        int[] parts = new int[5];
        for (int i = 0; i < 5; i++) {
            String g = m.group(i + 1);
            parts[i] = g == null ? 0 : Integer.parseInt(g);
        }
        return parts;
    }

    private static String date(int[] p) {
        return String.format(Locale.US, "%04d-%02d-%02d", p[0], p[1], p[2]);
    }

    private static String minute(int[] p) {
        return date(p) + String.format(Locale.US, " %02d:%02d", p[3], p[4]);
    }

    public static String strToNoSecondStr(String text) {
        int[] p = pickerParts(text);
        p[4] = 0;
        return minute(p);
    }

    public static String strMinuteToNoSecondStr(String text) {
        return minute(pickerParts(text));
    }

    public static String strToCompletedStr(String text) {
        int[] p = pickerParts(text);
        p[4] = 0;
        return minute(p) + ":00";
    }

    public static String strToDateStrMinute(String text) {
        return minute(pickerParts(text)) + ":00";
    }

    public static String strsToDateStr(String text) {
        return date(pickerParts(text));
    }

    public static long getTimeLong(String text) throws ParseException {
        int[] p;
        try {
            p = pickerParts(text);
        } catch (IllegalArgumentException e) {
            throw new ParseException(String.valueOf(text), 0);
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date(p));
        return date.getTime() / 1000;
    }

    public static String strToDateStr(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.matches("\\d{8}")) {
            return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
        }
        if (t.matches("\\d{9,11}")) {
            return getDateTime(Long.parseLong(t));
        }
        Matcher dashed = Pattern.compile("^(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})").matcher(t);
        if (dashed.find()) {
            return String.format(Locale.US, "%s-%02d-%02d", dashed.group(1),
                    Integer.parseInt(dashed.group(2)), Integer.parseInt(dashed.group(3)));
        }
        if (PICKER.matcher(t).find()) {
            return strsToDateStr(t);
        }
        return text;
    }

    // ------------------------------------------------------------------ comparing

    private static Date parseMinuteText(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            f.setLenient(false);
            try {
                Date d = f.parse(t);
                if (d != null && f.format(d).length() == t.length()) {
                    return d;
                }
            } catch (ParseException ignored) {
                // try the next, shorter form
            }
        }
        return null;
    }

    public static boolean isDateOneBigger(String one, String two, boolean orEqual) {
        Date first = parseMinuteText(one);
        Date second = parseMinuteText(two);
        if (first == null || second == null) {
            return false;
        }
        long a = first.getTime() / (MINUTE * 1000L);
        long b = second.getTime() / (MINUTE * 1000L);
        return orEqual ? b >= a : b > a;
    }
}
