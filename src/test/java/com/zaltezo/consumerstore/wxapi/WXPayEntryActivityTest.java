/*
 * Checks the WeChat pay callback screen. The manifest must declare it single-top, so WeChat's
 * answer returns to the running screen. Each answer code passed to onResp finishes it with a
 * matching result code.
 */
package com.zaltezo.consumerstore.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zaltezo.pay.core.weixin.WXPayEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Starts the screen with a WXPayEntry holding an appId, passed under the wxPayEntry extra.
     */
    private static WXPayEntryActivity open() {
        WXPayEntry entry = new WXPayEntry();
        entry.appId = "wx1";
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("wxPayEntry", entry)).setup().get();
    }

    /**
     * Builds a new screen for each answer, because each onResp call finishes it; only errCode is
     * set on the response.
     */
    private static int answer(int errCode) {
        WXPayEntryActivity activity = open();
        BaseResp resp = new BaseResp() {
        };
        resp.errCode = errCode;
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity).getResultCode();
    }

    @Test
    public void weChatsCallbackReachesTheScreenThatSentTheRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the launch mode the manifest gives the screen.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, WXPayEntryActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
    }

    @Test
    public void weChatAnswersBecomeResultCodes() {
        // OK maps to success, a user cancel to cancel, and a communication error to error.
        assertEquals(WXPayEntryActivity.RESULT_SUCCESS, answer(BaseResp.ErrCode.ERR_OK));
        assertEquals(WXPayEntryActivity.RESULT_CANCEL, answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(WXPayEntryActivity.RESULT_ERROR, answer(BaseResp.ErrCode.ERR_COMM));
    }

}
