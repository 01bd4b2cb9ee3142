/*
 * Reply to PayService.getOrderPayInfo. Gson maps number, real_amount, created, set_money and
 * dateForm by field name, and user_money through the annotation. Amounts stay strings, so a
 * real_amount such as 164.39 must be parsed before any arithmetic.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

public class OrderPayInfo extends BaseBean {
    /**
     * number : 20181203164309202340
     * real_amount : 164.39
     * created : 1543825388
     * dateForm : 0
     * add_time : 1543825388703313295
     * updated : 0
     * expire_time : 0
     */
    private String number;
    /**
     * Keys in the sample that have no field here, such as add_time or expire_time, are dropped
     * during parsing.
     */
    private String real_amount;
    private String created;
    private String set_money;
    /**
     * This is the only int field; a reply value of 0 parses straight into it, and it also defaults
     * to 0 when the key is absent.
     */
    private int dateForm;
    @SerializedName("user_money")
    private String userMoney;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getDateForm() {
        return dateForm;
    }

    public void setDateForm(int dateForm) {
        this.dateForm = dateForm;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getSet_money() {
        return set_money;
    }

    public void setSet_money(String set_money) {
        this.set_money = set_money;
    }
}
