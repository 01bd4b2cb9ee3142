/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the application
 * context the SDK keeps, set by UMShareAPI.get(Context).
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    /** 应用的Context，UMShareAPI.get之后可用 */
    public static Context context;
}
