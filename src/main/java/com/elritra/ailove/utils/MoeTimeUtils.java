/*
 * Formats message timestamps relative to the current day, using the default time zone and locale.
 * isNow compares yyyyMMdd strings. getDateTime chooses among four forms: today with a morning or
 * afternoon prefix, yesterday, the day before, or month and day.
 */
package com.elritra.ailove.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MoeTimeUtils {


    public static boolean isNow(Date date) {

        Date today = new Date();
        // Two dates match when they fall on the same calendar day; the time of day is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowDate = sdf.format(today);
        String timeDate = sdf.format(date);
        if (nowDate.equals(timeDate)) {
            return true;
        }
        return false;
    }

    public static String getDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);

        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int year1 = cal.get(Calendar.YEAR);
        int month1 = cal.get(Calendar.MONTH);
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        int h1 = cal.get(Calendar.HOUR);
        // Stepping a clone back one and then two days lets yesterday and the day before cross
        // month and year ends, e.g. when today is 1 January, 31 December counts as yesterday.
        Calendar prev = (Calendar) cal.clone();
        prev.add(Calendar.DAY_OF_MONTH, -1);
        boolean yesterday = prev.get(Calendar.YEAR) == year && prev.get(Calendar.MONTH) == month
                && prev.get(Calendar.DAY_OF_MONTH) == day;
        prev.add(Calendar.DAY_OF_MONTH, -1);
        boolean dayBefore = prev.get(Calendar.YEAR) == year && prev.get(Calendar.MONTH) == month
                && prev.get(Calendar.DAY_OF_MONTH) == day;

        String format;

        // The yesterday and dayBefore flags override the year and month tests, so such dates still
        // reach the day checks across a boundary.
        if (year == year1 || yesterday || dayBefore) {

            if (month == month1 || yesterday || dayBefore) {
                if (day == day1) {

                    // On the same day, h runs from 0 to 23, so 12 or later gets the afternoon
                    // prefix, and hh shows 12-hour time.
                    if (h >= 12) {
                        SimpleDateFormat sdp = new SimpleDateFormat("下午 hh:mm");
                        format = sdp.format(date);
                    } else {
                        SimpleDateFormat sdp = new SimpleDateFormat("上午 hh:mm");
                        format = sdp.format(date);
                    }

                } else if (yesterday) {
                    SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
                    format = sdf.format(date);

                } else if (dayBefore) {
                    SimpleDateFormat sdf = new SimpleDateFormat("前天 HH:mm");
                    format = sdf.format(date);

                } else {
                    // A date in the same month but older than two days, like every other remaining
                    // case, shows month and day without a year.
                    SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
                    format = sdf.format(date);
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
                format = sdf.format(date);
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
            format = sdf.format(date);
        }
        return format;
    }


}
