/*
 * Time texts. Server times are "yyyy-MM-dd HH:mm:ss".
 */
package com.jx885.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilTime {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Month header of a list row: "本月" for the current month, "3月" for another month of this
     * year, "2020年3月" for earlier years. An unreadable time gives "".
     */
    public static String getMonth(String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH);
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        if (year == nowYear && month == nowMonth) {
            return "本月";
        } else if (year == nowYear) {
            return (month + 1) + "月";
        }
        return year + "年" + (month + 1) + "月";
    }

    /**
     * Seconds as "mm:ss" (59 gives "00:59"); "H:mm:ss" from one hour on.
     */
    public static String formatSecToHHmm(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * True when time a is later than time b.
     */
    public static boolean timeCompare(String a, String b) {
        Date da = parse(a);
        Date db = parse(b);
        if (da != null && db != null) {
            return da.after(db);
        }
        // Same-layout texts still order correctly as strings
        return a != null && b != null && a.compareTo(b) > 0;
    }

    /**
     * Now as "yyyyMMddHHmmss", for file names.
     */
    public static String yyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    private static Date parse(String time) {
        if (time == null || time.length() < 10) {
            return null;
        }
        try {
            String pattern = time.length() >= PATTERN.length() ? PATTERN : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
