/*
 * Formats a millisecond timestamp, or the current time, into text, reusing one SimpleDateFormat
 * per pattern with the China locale.
 */
package com.zaltezo.common.util;

import android.support.annotation.UiThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtil {

    /**
     * Keyed by pattern string. The map and its formats are shared without locking, which is why
     * both formatters are marked for the UI thread.
     */
    private static final Map<String, SimpleDateFormat> DATE_FORMAT_MAP = new HashMap<String, SimpleDateFormat>();

    @UiThread
    public static String formatDate(long time, String pattern) {
        // The first call with a pattern builds and stores its format; later calls with the same
        // pattern reuse that instance.
        SimpleDateFormat format = DATE_FORMAT_MAP.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.CHINA);
            DATE_FORMAT_MAP.put(pattern, format);
        }
        return format.format(new Date(time));
    }

    @UiThread
    public static String formatNowTime(String pattern) {
        SimpleDateFormat format = DATE_FORMAT_MAP.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.CHINA);
            DATE_FORMAT_MAP.put(pattern, format);
        }
        return format.format(new Date());
    }

    public static void main(String[] args) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so in January this prints 0 while the next line shows
        // 01.
        System.out.println(calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.MONTH) + " " + calendar.get(Calendar.DATE));
        System.out.println(formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
    }

}
