/*
 * Subclasses the Umeng Weibo share callback activity without adding behavior.
 */
package com.zaltezo.consumerstore;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
