/*
 * Reply after a payment is confirmed. With no annotations, Gson matches the order_sn and
 * user_money keys to fields of the same names, so renaming a field breaks parsing.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 确认付款成功返回数据
 */
public class OrderSuccessBean extends BaseBean {
    private String order_sn;
    private String user_money;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }
}
