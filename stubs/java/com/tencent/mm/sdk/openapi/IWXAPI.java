/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the app's
 * handle on the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    void detach();
}
