/*
 * Maps one page of coupons: an outer list and, for each coupon, its id, amounts, validity window,
 * audience, status, claim flag and shop. Every value stays the string it arrived as, so callers
 * parse numbers and times themselves. A key missing from the reply leaves its field null.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of coupons (BidService.getSellerCouponList and getPaltformCouponList).
 */
public class BidListBean extends BaseBean {

    /**
     * Gson fills this field from either "list" or "data". If one reply holds both keys, Gson keeps
     * the one it reads last.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One coupon. Compare coded values as strings with the literal first, for example
     * "1".equals(getStatus()), so that a null value is not an error.
     */
    public static class ListBean {

        private String id;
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
         * Who may use it: "5" or "6" select the label shown.
         */
        private String user_type;
        /**
         * "1" valid, "3" expired.
         */
        private String status;
        /**
         * "1" once claimed, "0" before.
         */
        private String is_receiver;
        /**
         * Empty for platform coupons.
         */
        private String shop_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Returns the seconds string unchanged. Millisecond APIs need it multiplied by 1000; for
         * example, "60" becomes 60000.
         */
        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * "1".equals(getIs_receiver()) treats both null and "0" as not yet claimed.
         */
        public String getIs_receiver() {
            return is_receiver;
        }

        public void setIs_receiver(String is_receiver) {
            this.is_receiver = is_receiver;
        }

        /**
         * Check for empty as well as null before showing a shop name, because platform coupons
         * carry an empty value.
         */
        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }
    }
}
