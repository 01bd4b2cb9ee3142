/*
 * A serializable holder for the seven WeChat pay request fields that WXPayImpl.create fills and
 * signs; it has no logic apart from a toString that prints every field, sign included.
 */
package com.zaltezo.pay.core.weixin;

import java.io.Serializable;

/**
 * 调起微信支付所需的参数（对应微信SDK的PayReq），由 WXPayImpl 根据统一下单的返回生成并签名，
 * 通过 Intent 传给 WXPayEntryActivity
 */
public class WXPayEntry implements Serializable {
    /**
     * Fixed so that a copy serialized into an Intent still reads back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public String toString() {
        return "WXPayEntry{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
