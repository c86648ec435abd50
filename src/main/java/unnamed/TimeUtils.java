/*
 * Parses server time strings and reformats them for display, with some calendar arithmetic on top.
 * parseDate is the shared entry point: every getter either reformats its result through reformat
 * or reads fields through calendar. A failed parse ends differently per path: reformat returns the
 * input text, calendar uses the current time, beforeNow gives false and the interval methods give
 * 0. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类，服务端时间格式为 yyyy-MM-dd HH:mm:ss（也接受省略秒或时分）
 */
public class TimeUtils {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Longest first matters: SimpleDateFormat.parse accepts a leading match and ignores the rest,
     * so "yyyy-MM-dd" tried first would turn text with a time into midnight.
     */
    private static final String[] PATTERNS = {YMDHMS, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static Date parseDate(String time) {
        if (time == null)
            return null;
        for (String pattern : PATTERNS) {
            try {
                // On failure parse throws ParseException and the next pattern is tried;
                // "yyyy-MM-dd HH:mm" text fails the seconds pattern and matches the second one.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按pattern重新格式化，无法解析时原样返回
     */
    private static String reformat(String time, String pattern) {
        Date date = parseDate(time);
        // Null gives an empty string and unparseable text comes back unchanged, so callers can
        // display the result directly.
        return date == null ? (time == null ? "" : time) : format(date, pattern);
    }

    private static Calendar calendar(String time) {
        // A null or unparseable time leaves the calendar at the current moment, so getYear(null)
        // returns this year.
        Calendar c = Calendar.getInstance();
        Date date = parseDate(time);
        if (date != null)
            c.setTime(date);
        return c;
    }

    public static String formatDate(Date date) {
        return format(date, YMDHMS);
    }

    public static String getNow() {
        return format(new Date(), YMDHMS);
    }

    public static boolean beforeNow(String time) {
        Date date = parseDate(time);
        return date != null && date.before(new Date());
    }

    public static String getMonthAndDay(String time) {
        return reformat(time, "M月d日");
    }

    public static String getMDHM(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String getHM(String time) {
        return reformat(time, "HH:mm");
    }

    public static String getYMD(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    public static String getLiveStartTime(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String getLiveStartTimeForMybuy(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String getLiveDetailTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String getActivityStartTime(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatPlayBack(String time) {
        return reformat(time, "yyyy-MM-dd");
    }

    public static int getYear(String time) {
        return calendar(time).get(Calendar.YEAR);
    }

    public static int getHour(String time) {
        return calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(String time) {
        return calendar(time).get(Calendar.MINUTE);
    }

    /**
     * 从start到end相隔的自然天数
     */
    public static long getIntervalDays(String start, String end) {
        // Both ends are cut to their date first, so the time of day does not count: 23:00 and
        // 01:00 the next morning give 1.
        Date s = parseDate(getYMD(start));
        Date e = parseDate(getYMD(end));
        if (s == null || e == null)
            return 0;
        // Rounding absorbs a day that a clock change makes 23 or 25 hours long: 23 hours is 0.958
        // days, which rounds to 1.
        return Math.round((e.getTime() - s.getTime()) / (24 * 3600 * 1000.0));
    }

    /**
     * 主播已直播的秒数
     */
    public static long getAnchorLiveTime(String startTime) {
        Date date = parseDate(startTime);
        // Whole seconds, truncated; a start in the future gives 0 instead of a negative count.
        return date == null ? 0 : Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
    }

    /**
     * 新增课时的默认时间：一小时后，分钟向上取整到10分钟
     */
    public static String getLiveSectionTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.SECOND, 0);
        // Rounds the minute up to a multiple of ten: 43 adds 7 to reach 50, 40 adds 0, and 57 adds
        // 3, which rolls into the next hour.
        c.add(Calendar.MINUTE, (10 - c.get(Calendar.MINUTE) % 10) % 10);
        return format(c.getTime(), YMDHMS);
    }

    public static String addDay(String time, int days) {
        Calendar c = calendar(time);
        c.add(Calendar.DATE, days);
        return format(c.getTime(), YMDHMS);
    }

    public static String formatYMD(int year, int month, int day) {
        // Month and day are printed as passed, so a Calendar.MONTH value needs 1 added first;
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String formatYMDHMS(String ymd, int hour, int minute, int second) {
        return String.format(Locale.US, "%s %02d:%02d:%02d", ymd, hour, minute, second);
    }
}
