/*
 * Holds one goods-list entry's submission extras as strings: seller id, remark, coupon id, invoice
 * flag and credits count. ConfirmOrderAdapter.getExtInfo fills one per entry and serializes the
 * list to JSON, leaving remark, coupon_id and use_credits_num null when their views give nothing.
 */
package com.zaltezo.consumermall.home.order;

public class ExtInfo {
    private String seller_id;
    private String remark;
    private String coupon_id;
    private String is_invoice;
    private String use_credits_num;


    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getUse_credits_num() {
        return use_credits_num;
    }

    public void setUse_credits_num(String use_credits_num) {
        this.use_credits_num = use_credits_num;
    }
}
