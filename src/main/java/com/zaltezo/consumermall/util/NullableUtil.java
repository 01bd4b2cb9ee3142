/*
 * Helpers that turn null, empty or unparseable input into defaults.
 */
package com.zaltezo.consumermall.util;

import android.text.TextUtils;

import java.util.List;

public class NullableUtil {

    public static int listSize(List<?> list) {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    /**
     * Null and empty strings both give replace.
     */
    public static String string(String value, String replace) {
        if (TextUtils.isEmpty(value)) {
            return replace;
        }
        return value;
    }

    /**
     * Only null becomes ""; an empty string is returned as is.
     */
    public static String string(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Null, empty or non-numeric text such as "12a" all give 0, since each makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static int integer(String value) {
        int num = 0;
        try {
            num = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            //不是数字
        }
        return num;
    }

    /**
     * Falls back to replace only when parsing fails, so a valid "0" returns 0.
     */
    public static int integer(String value, int replace) {
        int num = 0;
        try {
            num = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            //不是数字
            return replace;
        }
        return num;
    }

}
