/*
 * Stand-in for com.umeng.weixin.callback.WXCallbackActivity of the Umeng share SDK, which no
 * registry serves: the screen WeChat returns to after a sign-in or share. No WeChat SDK is
 * present, so it closes at once.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
