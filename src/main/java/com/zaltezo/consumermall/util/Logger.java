/*
 * Gates debug output on one static flag, off by default, so nothing is logged until
 * enableDebug(true); d prints a null message as "null".
 */
package com.zaltezo.consumermall.util;

/**
 * 带TAG的调试日志，经由 {@link L#tD(String, String)} 输出；enableDebug(false) 时不输出。
 */
public class Logger {

    private static boolean sDebug = false;

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, Object msg) {
        if (sDebug) {
            L.tD(tag, String.valueOf(msg));
        }
    }
}
