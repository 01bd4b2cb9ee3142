/*
 * Subclasses the Umeng WeChat callback activity without adding behavior.
 */
package com.zaltezo.consumerstore.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
