/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush client, which no registry serves:
 * the push service's entry point. No push service is present, so nothing is started, the device
 * never registers and its registration id stays empty (what JPush itself answers before the
 * registration succeeds).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    /** 设置调试模式（输出日志）：没有推送服务，无日志可开 */
    public static void setDebugMode(boolean debug) {
        // no push service to log
    }

    /** 初始化推送服务：没有推送服务，不启动任何东西 */
    public static void init(Context context) {
        // no push service to start
    }

    /** 本设备在推送服务上的注册id；未注册时为空串 */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
