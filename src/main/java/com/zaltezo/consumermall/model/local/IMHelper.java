/*
 * Opens a customer-service chat and keeps the IM session's login state in line with the app's own
 * login state, which it reads from LoginHelper.
 */
package com.zaltezo.consumermall.model.local;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.zaltezo.im.IMCore;

public class IMHelper {
    static private IMHelper imHelper;

    private static boolean isLogin = false;

    public static void setIsLogin(boolean isLogin) {
        IMHelper.isLogin = isLogin;
    }

    /**
     * 开启聊天，使用参数，是否需要登录
     * @param customerMessage 参数包装类
     */
    public static void startChat(Context context, String chatName, ChatParamsBody customerMessage) {
        if (LoginHelper.isLogin()) {
            // The cached flag ensures IMCore.login runs once per session rather than on every
            // chat.
            if (!isLogin) {
                isLogin = IMCore.login(LoginHelper.getLoginBean().getId(), LoginHelper.getLoginBean().getUser_name(), 0);
            }
            IMCore.startChat(context, chatName, "客服组", customerMessage);
        } else if (isLogin) {
            // When the app user has logged out but the IM session is still marked active, the IM
            // session is closed and the flag takes whatever loginout returns.
            isLogin = IMCore.loginout();
        }
    }
}
