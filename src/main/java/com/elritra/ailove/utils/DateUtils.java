/*
 * Formats millisecond timestamps and the current time as strings, and checks whether a date falls
 * on today. Each call builds a fresh SimpleDateFormat in the default time zone. transportTime
 * picks a relative label for the current hour, a clock time for earlier hours today, and a full
 * date otherwise.
 */
package com.elritra.ailove.utils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * Not final, so reassigning it changes the output of now() and format(long) everywhere.
     */
    public static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String now() {
        return now(DEFAULT_PATTERN);
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String format(long time) {
        return new SimpleDateFormat(DEFAULT_PATTERN).format(new Date(time));
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 判断时间是否为今天
     */
    public static boolean isNow(Date date) {
        Date now = new Date();
        // Comparing the yyyyMMdd texts means two dates match when they share the same calendar
        // day, whatever their times.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String time1 = df.format(now);
        String time2 = df.format(date);
        return time2.equals(time1);
    }

    public static String transportTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && calendar.get(Calendar.DATE) == now.get(Calendar.DATE)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            if (calendar.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)) {
                // Only minutes are subtracted because the hour already matches; with now at 10:05
                // and time at 10:02 this gives 3 minutes ago, while a time later in the same hour
                // gives zero or less and shows "刚刚".
                int minute = now.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);
                if (minute <= 0) {
                    return "刚刚";
                } else {
                    return minute + "分钟前";
                }
            } else {
                // An earlier or later hour of today shows just the clock time, such as 08:30.
                return TimeUtils.millis2String(time, format);
            }
        } else
            return TimeUtils.millis2String(time, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
    }
}
