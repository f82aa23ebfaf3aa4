/*
 * Computes the difference between two timestamp strings in seconds.
 */
package com.dravelin.dafu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /** 两个 "yyyy-MM-dd HH:mm:ss" 时间相差的整秒数（end - start） */
    public static String dateInterval(String start, String end) throws ParseException {
        // Both strings are parsed in the default time zone, so the zone cancels out.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long millis = format.parse(end).getTime() - format.parse(start).getTime();
        // Integer division truncates toward zero: 1500 ms gives "1" and -1500 ms gives "-1".
        return String.valueOf(millis / 1000);
    }
}
