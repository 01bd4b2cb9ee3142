/*
 * Groups the settings of four ways of paying, each a nested bean with a status switch. The first
 * two also carry app ids, keys, a callback address and a per-top-up cap. Fields are stored and
 * returned as they are, with no checks, so callers test each way for null and check its status
 * before using its other fields.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 可用的支付方式及其参数(Api/Buyer/getPayment).
 * A way of paying whose key is missing stays null.
 */
public class Payment extends BaseBean {
    private AlipayBean alipay;
    private WxpayBean wxpay;
    private UnionpayBean unionpay;
    private RemitPayBean remit;

    /**
     * Returns the stored object itself, so changes made through it show in this Payment.
     */
    public AlipayBean getAlipay() {
        return alipay;
    }

    public void setAlipay(AlipayBean alipay) {
        this.alipay = alipay;
    }

    public WxpayBean getWxpay() {
        return wxpay;
    }

    public void setWxpay(WxpayBean wxpay) {
        this.wxpay = wxpay;
    }

    public UnionpayBean getUnionpay() {
        return unionpay;
    }

    public void setUnionpay(UnionpayBean unionpay) {
        this.unionpay = unionpay;
    }

    public RemitPayBean getRemit() {
        return remit;
    }

    public void setRemit(RemitPayBean remit) {
        this.remit = remit;
    }

    /**
     * 支付宝
     */
    public static class AlipayBean {
        /**
         * "1" or "Y" when this way of paying is switched on (see ServerFiled.convertBoolean).
         */
        private String status;
        /**
         * Provider settings, kept as text exactly as the reply gives them.
         */
        private String app_id;
        private String private_key;
        private String notify_url;
        /**
         * 单笔充值金额上限, 0 means no limit
         */
        private float set_money;

        /**
         * Compare as text: both "1" and "Y" count as on, so a check against "1" alone misses the
         * other form.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getPrivate_key() {
            return private_key;
        }

        public void setPrivate_key(String private_key) {
            this.private_key = private_key;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        /**
         * If the reply leaves this float out, it keeps Java's default 0, which reads as no limit.
         * A cap such as 500 limits one top-up to that amount.
         */
        public float getSet_money() {
            return set_money;
        }

        public void setSet_money(float set_money) {
            this.set_money = set_money;
        }
    }

    /**
     * 微信支付
     */
    public static class WxpayBean {
        /**
         * "1" or "Y" when this way of paying is switched on (see ServerFiled.convertBoolean).
         */
        private String status;
        /**
         * Settings of this provider: app id, merchant id, key and callback address, all kept as
         * text.
         */
        private String appid;
        private String mchid;
        private String key;
        private String notify_url;
        /**
         * 单笔充值金额上限, 0 means no limit
         */
        private float set_money;

        /**
         * Takes the same two on values as the alipay status.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getMchid() {
            return mchid;
        }

        public void setMchid(String mchid) {
            this.mchid = mchid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        /**
         * Same rule as the alipay cap: a missing value means 0, and 0 means no limit.
         */
        public float getSet_money() {
            return set_money;
        }

        public void setSet_money(float set_money) {
            this.set_money = set_money;
        }
    }

    /**
     * 银联
     */
    public static class UnionpayBean {
        /**
         * "1" or "Y" when this way of paying is switched on (see ServerFiled.convertBoolean).
         */
        private String status;

        /**
         * Only a status is carried for this way of paying, so offering it depends on that switch
         * alone.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * 银行转账
     */
    public static class RemitPayBean {
        /**
         * "1" or "Y" when this way of paying is switched on (see ServerFiled.convertBoolean).
         */
        private String status;

        /**
         * Bank transfer likewise carries just the status switch; no account details come with it.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
