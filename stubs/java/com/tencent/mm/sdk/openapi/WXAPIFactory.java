/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves. WeChat Pay
 * is a billing service and no WeChat client is present here: nothing is ever paid. A request sent
 * through the handle is answered, on the main thread, with "cancelled by the user"
 * (BaseResp.ErrCode.ERR_USER_CANCEL) to the handler last given to handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoClientApi();
    }

    private static class NoClientApi implements IWXAPI {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private IWXAPIEventHandler eventHandler;

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // No intent here comes from a WeChat client, so there is nothing to deliver now.
            this.eventHandler = handler;
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler == null) {
                        return;
                    }
                    BaseResp resp = new BaseResp() {
                    };
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    resp.errStr = "no WeChat client";
                    eventHandler.onResp(resp);
                }
            });
            return false;
        }

        @Override
        public void detach() {
            eventHandler = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
