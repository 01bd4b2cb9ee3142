/*
 * Carries the result of confirming payment: a status string that picks the next payment step and,
 * as text, the amount still owed to the outside payment service.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 确认订单支付(Api/Goods/confirmPayOrders)
 */
public class ConfirmOrderPayBean extends BaseBean {
    /**
     * "1" 继续支付宝支付, "2" 继续微信支付, anything else: already paid
     */
    private String status;
    /**
     * 还需第三方支付的金额
     */
    private String money;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
