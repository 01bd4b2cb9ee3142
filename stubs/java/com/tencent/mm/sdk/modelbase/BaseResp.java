/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the base of
 * the answers the WeChat client sends back. The error codes keep the SDK's values.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
