/*
 * A plain mutable holder with no checks. OrderInfoUtil2_0 puts body, subject, total_amount and
 * out_trade_no into biz_content, and uses appId, notifyUrl and appPrivateKey for the common
 * parameters and the signature.
 */
package com.zaltezo.pay.pre;

/**
 * 支付宝订单的内容：OrderInfoUtil2_0.createOrderInfo 据此生成签好名的订单信息
 */
public class PayInfo {
    /**
     * 商品描述
     */
    private String body;
    /**
     * 商品标题
     */
    private String subject;
    /**
     * 订单总金额，单位元，两位小数，如 "9.90"
     */
    private String total_amount;
    /**
     * 商户订单号
     */
    private String out_trade_no;
    /**
     * 支付宝服务器主动通知商户服务器的地址
     */
    private String notifyUrl;
    /**
     * Sent as app_id; when it is null or empty the parameter is left out of the order string.
     */
    private String appId;
    /**
     * 应用私钥（PKCS8，Base64），用来给订单签名
     */
    private String appPrivateKey;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    /**
     * Passed through unchanged: nothing rounds or checks the format before it goes into
     * biz_content, where an empty value is omitted.
     */
    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * An empty value leaves notify_url out of the parameters altogether.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppPrivateKey() {
        return appPrivateKey;
    }

    public void setAppPrivateKey(String appPrivateKey) {
        this.appPrivateKey = appPrivateKey;
    }
}
