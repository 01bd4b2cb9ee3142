/*
 * Stand-in for com.zaltezo.im.IMCore, the app's customer-chat module built on the Xiaoneng chat
 * SDK (cn.xiaoneng.*), which no registry serves. It keeps the login state the app sets and, since
 * no chat service is reachable, answers a chat request with a short notice instead of a chat window.
 */
package com.zaltezo.im;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class IMCore {
    private static final String TAG = "IMCore";

    private static boolean debug;
    private static Context appContext;
    private static String userId;
    private static String userName;

    private IMCore() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        log("initialize");
    }

    /**
     * 以app用户登录客服系统
     *
     * @return 是否已登录
     */
    public static boolean login(String id, String name, int level) {
        if (id == null || id.length() == 0) {
            return false;
        }
        userId = id;
        userName = name;
        log("login " + id + " " + name + " level " + level);
        return true;
    }

    /**
     * 退出客服系统
     *
     * @return 退出后是否仍在登录状态（总是false）
     */
    public static boolean loginout() {
        log("loginout " + userId + " " + userName);
        userId = null;
        userName = null;
        return false;
    }

    /**
     * 打开与客服组settingId的聊天；没有可用的客服服务，只提示不可用
     */
    public static void startChat(Context context, String settingId, String groupName, ChatParamsBody params) {
        log("startChat " + settingId + " " + groupName + " " + params);
        Context target = context != null ? context : appContext;
        if (target != null) {
            Toast.makeText(target, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
