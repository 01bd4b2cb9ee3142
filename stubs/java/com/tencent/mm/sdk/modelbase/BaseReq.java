/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves: the base of
 * the requests an app sends to the WeChat client. Nothing here reaches WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
