/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the entry point for
 * third-party sign-in. No platform SDK (WeChat, QQ, Weibo) is present, so the signed-in account comes from
 * a setting, the system properties "umeng.<platform>.openid", ".name", ".iconurl" and ".unionid" (platform
 * in lower case: weixin, qq, sina). Authorization and profile requests are answered with that account
 * through the listener's onComplete; with no openid set for the platform, through onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (context != null) {
            DeviceConfig.context = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** 第三方授权 */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** 获取第三方用户信息 */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }

    private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        Map<String, String> account = account(platform);
        if (account == null) {
            listener.onCancel(platform, action);
        } else {
            listener.onComplete(platform, action, account);
        }
    }

    /** The account set for the platform, or null when none is. */
    private static Map<String, String> account(SHARE_MEDIA platform) {
        if (platform == null) {
            return null;
        }
        String prefix = "umeng." + platform.name().toLowerCase(Locale.ROOT) + ".";
        if (System.getProperty(prefix + "openid") == null) {
            return null;
        }
        Map<String, String> account = new HashMap<>();
        for (String key : new String[]{"openid", "name", "iconurl", "unionid"}) {
            account.put(key, System.getProperty(prefix + key, ""));
        }
        return account;
    }
}
