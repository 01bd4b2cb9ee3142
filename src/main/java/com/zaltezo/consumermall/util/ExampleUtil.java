/*
 * Provides one text check where whitespace-only strings, after trimming, count as empty.
 */
package com.zaltezo.consumermall.util;

/**
 * 推送消息处理用到的工具
 */
public class ExampleUtil {

    /**
     * null、空串或只含空白时为true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
