/*
 * Converts between epoch timestamps and formatted or calendar values in the device's default time
 * zone. Any input below 10^10 is taken as seconds and scaled to milliseconds, so callers may pass
 * either unit. Parsing returns seconds as a string.
 */
package com.ixtaro.toupiao.util;

import com.ixtaro.toupiao.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Keeps the day of time and sets the clock to hour:minute:00.000. For example, 1,700,000,000
     * is below the cutoff, becomes 1,700,000,000,000 ms, and its day is used. endOfDay therefore
     * stops at 23:59:00, not 23:59:59.999.
     */
    public static long toMillisAtTime(long time, int hour, int minute) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long startOfDay(long time) {
        return toMillisAtTime(time, 0, 0);
    }

    public static long endOfDay(long time) {
        return toMillisAtTime(time, 23, 59);
    }

    /**
     * Minutes are not wrapped at the hour: 125,000 ms gives "02:05" and 3,900,000 ms gives
     * "65:00".
     */
    public static String formatElapsed(long elapsed) {
        // Minutes and seconds of the duration itself, not a clock time in the phone's zone.
        return String.format(Locale.getDefault(), "%02d:%02d", elapsed / 60000, elapsed / 1000 % 60);
    }


    public static String formatTime(long time) {
        return  formatMillis(time, "HH:mm");
    }

    public static String formatDateTime(long time) {
        return  formatMillis(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 格式化为 yyyy/MM/dd
     */
    public static String formatDateSlash(long time) {
        return  formatMillis(time, "yyyy/MM/dd");
    }

    public static String formatDateDash(long time) {
        return  formatMillis(time, "yyyy-MM-dd");
    }

    /**
     * If formatting fails, the already-scaled millisecond value comes back as a plain number
     * string.
     */
    private static String formatMillis(long millis, String pattern) {
        if (millis < 10000000000L) {
            millis *= 1000;
        }
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            return simpleDateFormat.format(new Date(millis));
        } catch (Exception e) {
            return millis + "";
        }
    }

    /**
     * 返回指定日期的秒单位时间戳
     */
    public static String parseDateTimeToSeconds(String strDate) {
        return parseToUnixSeconds(strDate, "yyyy-MM-dd HH:mm");
    }


    /**
     * 将日期字符串转换为秒单位时间戳
     *
     * @param strDate 日期
     * @param pattern 日期格式,为空时默认为yyyy-MM-dd HH:mm格式
     * @return 解析失败时返回 null
     */
    public static String parseToUnixSeconds(String strDate, String pattern) {
        SimpleDateFormat format;
        if (null == pattern || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm";
        }
        // Uses the Chinese locale and the default zone. The result is whole seconds truncated by
        // integer division, and any parse error is logged before null is returned.
        format = new SimpleDateFormat(pattern, Locale.CHINESE);
        String timeUnix = null;
        try {
            Date date = format.parse(strDate);
            timeUnix = String.valueOf(date.getTime() / 1000);
        } catch (Exception e) {
            Logger.error(e, "");
        }
        return timeUnix;
    }
}
