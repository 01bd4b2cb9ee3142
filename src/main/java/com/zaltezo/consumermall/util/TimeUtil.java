/*
 * Formats server timestamps given in seconds, as text or long, and millisecond times through the
 * inherited formatDate with the two patterns below.
 */
package com.zaltezo.consumermall.util;

import android.text.TextUtils;

/**
 * 时间格式化工具：formatDate/formatNowTime 来自 com.zaltezo.common.util.TimeUtil，
 * 这里补充服务端时间（秒）的日期/时间显示。
 */
public class TimeUtil extends com.zaltezo.common.util.TimeUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 服务端时间戳（秒）转为 yyyy-MM-dd
     *
     * @param seconds 秒数文本；null 或空串返回 ""，非数字（已是日期文本）原样返回
     */
    public static String getDateString(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        String value = seconds.trim();
        try {
            // Text is trimmed before parsing, so " 60 " becomes 60 seconds, while non-numeric text
            // comes back unchanged.
            return getDateString(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * 服务端时间戳（秒）转为 yyyy-MM-dd
     */
    public static String getDateString(long seconds) {
        // The 1000L literal makes the multiplication long, so 60 seconds becomes 60000 ms passed
        // to formatDate.
        return formatDate(seconds * 1000L, PATTERN_DATE);
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeString(long millis) {
        return formatDate(millis, PATTERN_TIME);
    }
}
