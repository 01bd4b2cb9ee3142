/*
 * Debug logging wrappers: tD writes to Android's Log, the others go through the Logger library,
 * and all are silenced when DEBUG is false, which nothing here changes.
 */
package com.zaltezo.consumermall.util;

import android.util.Log;

import com.orhanobut.logger.Logger;

public class L {
    /**
     * App调试开关
     */
    private static boolean DEBUG = true;

    public static void tD(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void d(Object object){
        if(DEBUG) Logger.d(object);
    }

    public static void e(Object object) {
        // String.valueOf lets a null object log as "null".
        if (DEBUG) Logger.e(String.valueOf(object));
    }

    public static void i(String msg, Object object) {
        if (DEBUG) Logger.i(msg, object);
    }

}
