package com.zaltezo.common.util;

import java.util.regex.Pattern;

/**
 * Input checks used by the sign-in, registration and password screens.
 */
public final class ValidityUtils {

    /** A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9. */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern DIGIT = Pattern.compile("^\\d+$");

    private ValidityUtils() {
    }

    public static boolean isChinaPhone(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }

    /** True when the text is not empty and holds nothing but the digits 0-9. */
    public static boolean isDigit(String text) {
        return text != null && DIGIT.matcher(text).matches();
    }
}
