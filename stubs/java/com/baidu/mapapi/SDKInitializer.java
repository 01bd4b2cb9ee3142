/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. There is no map
 * server here; the stand-in keeps the application context and the coordinate type it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        appContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        if (type != null) {
            coordType = type;
        }
    }
}
