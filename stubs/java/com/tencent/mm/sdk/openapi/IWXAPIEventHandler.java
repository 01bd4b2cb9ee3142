/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves: receives
 * the requests and answers the WeChat client delivers to the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
