/*
 * Static helpers for the payment module: a process-wide debug flag and a check for whether the
 * WeChat client is installed.
 */
package com.zaltezo.pay.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 支付模块的公共设置与检查
 */
public class PayUtil {

    /**
     * 微信客户端的包名
     */
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean debug = false;

    private PayUtil() {/*cannot be instantiated*/}

    /**
     * 调试模式：打开后支付模块输出日志
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 本机是否装有微信客户端（微信支付需要）
     */
    public static boolean weixinAppExists(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is not installed, and that
        // case maps to false.
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
