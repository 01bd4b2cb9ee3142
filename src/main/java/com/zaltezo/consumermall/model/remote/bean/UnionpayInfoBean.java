/*
 * Holds the transaction number the server issues for one payment; a missing key leaves it null.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 银联支付信息(Api/Public/getAppUnionPayTn)
 */
public class UnionpayInfoBean extends BaseBean {
    /**
     * 银联交易流水号, handed to UPPayAssistEx.startPay
     */
    private String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
