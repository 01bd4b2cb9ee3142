/*
 * Parses amount strings into BigDecimal through one helper that returns null for empty or
 * unparsable text, then either rounds to two places or multiplies exactly.
 */
package com.zaltezo.consumermall.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额计算，使用BigDecimal避免double的精度误差
 */
public class MathUtil {

    /**
     * 金额保留两位小数（四舍五入），如 "12.5" 得 "12.50"；null、空串或非数字得 "0.00"
     */
    public static String formatMoney(String money) {
        BigDecimal value = toBigDecimal(money);
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // ROUND_HALF_UP rounds halves away from zero: "2.345" gives "2.35" and "-2.345" gives
        // "-2.35".
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 两数相乘，如 multiply("12.50", "100") 得 "1250.00"；任一参数不是数字时得 "0"
     */
    public static String multiply(String a, String b) {
        BigDecimal x = toBigDecimal(a);
        BigDecimal y = toBigDecimal(b);
        if (x == null || y == null) {
            return "0";
        }
        // toPlainString avoids exponent form: "1E+3" times "2" is 2E+3 as a BigDecimal but prints
        // as "2000".
        return x.multiply(y).toPlainString();
    }

    private static BigDecimal toBigDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
