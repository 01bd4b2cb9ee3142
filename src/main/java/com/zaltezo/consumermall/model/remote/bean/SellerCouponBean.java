/*
 * Parses one page of a seller's coupons, each with its kind, face value, threshold, validity
 * window in Unix seconds and whether the user has claimed it. The rows are accepted under "list"
 * or "data", and the other fields are matched to keys of the same name. Every value except
 * is_receiver is text and must be parsed before use.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of a seller's coupons (MerchantService.getSellerCouponList).
 */
public class SellerCouponBean extends BaseBean {

    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        /**
         * "1" an amount off, "2" a discount where coupon_sale 85 means 8.5折.
         */
        private String coupon_type;
        /**
         * Its meaning depends on coupon_type: with "1" it is the amount taken off. With "2" it is
         * a discount read as coupon_sale divided by 10, so 85 gives 8.5.
         */
        private String coupon_sale;
        /**
         * Least order amount the coupon applies to.
         */
        private String coupon_limit;
        /**
         * Unix seconds as text.
         */
        private String start_time;
        /**
         * Unix seconds as text.
         */
        private String end_time;
        /**
         * 1 once the user has claimed it.
         */
        private int is_receiver;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getCoupon_sale() {
            return coupon_sale;
        }

        public void setCoupon_sale(String coupon_sale) {
            this.coupon_sale = coupon_sale;
        }

        public String getCoupon_limit() {
            return coupon_limit;
        }

        public void setCoupon_limit(String coupon_limit) {
            this.coupon_limit = coupon_limit;
        }

        /**
         * Multiplying by 1000 gives the milliseconds that java.util.Date expects, for example "60"
         * gives 60000. Parse the text first, since a null value cannot be parsed.
         */
        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * An int, so a missing key reads as 0, which is the same as unclaimed.
         */
        public int getIs_receiver() {
            return is_receiver;
        }

        public void setIs_receiver(int is_receiver) {
            this.is_receiver = is_receiver;
        }
    }
}
