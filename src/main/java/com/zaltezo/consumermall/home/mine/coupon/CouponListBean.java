/*
 * Holds the coupon list response as Gson reads it: the one list field takes the coupons from
 * either the "list" key or the "data" key, and each ListBean keeps one coupon's fields as server
 * text. Codes such as user_type, coupon_type and status are strings, so callers compare them with
 * equals and not as numbers. The start and end times are second counts that must be converted
 * before they are shown as dates.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的优惠券列表(Api/Buyer/myCoupon)
 */
public class CouponListBean extends BaseBean {
    /**
     * The coupons come in the "list" key of the data object. When data is a bare array the whole
     * response is parsed, and the array is then read from the "data" key.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    /**
     * Gson leaves this null when neither the "list" key nor the "data" key is present, so callers
     * must check for null before they iterate.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One coupon. Which of seller_id, shop_name and coupon_range matter depends on user_type: a
     * shop coupon (1) names its seller, and a category coupon (2) names its category.
     */
    public static class ListBean {
        /**
         * seller_id : 店铺ID (user_type 1)
         * shop_name : 店铺名称
         * user_type : 适用范围 1 店铺 2 类目 5 全网 6 店内全场
         * user_type_str : 适用范围的ID列表, 类目券的第一项是类目ID
         * coupon_range : 适用类目名称
         * coupon_type : 1 满减 2 折扣
         * coupon_limit : 使用门槛
         * coupon_sale : 减免金额或折扣
         * start_time : 开始时间(秒)
         * end_time : 结束时间(秒)
         * status : 状态, 2/3 已使用或已过期
         */
        private String seller_id;
        private String shop_name;
        private String user_type;
        /**
         * This is the only list-valued field. Before reading the first entry of a category coupon,
         * check that the list is not null and not empty.
         */
        private List<String> user_type_str;
        private String coupon_range;
        /**
         * This field decides how coupon_sale reads: "1" makes it an amount taken off once the
         * coupon_limit spend is reached, and "2" makes it a discount rate.
         */
        private String coupon_type;
        private String coupon_limit;
        private String coupon_sale;
        private String start_time;
        /**
         * Both bounds are seconds held as text; multiply the parsed value by 1000L before building
         * a Date.
         */
        private String end_time;
        /**
         * A status of "2" or "3" puts the coupon among the used or expired ones.
         */
        private String status;

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public List<String> getUser_type_str() {
            return user_type_str;
        }

        public void setUser_type_str(List<String> user_type_str) {
            this.user_type_str = user_type_str;
        }

        public String getCoupon_range() {
            return coupon_range;
        }

        public void setCoupon_range(String coupon_range) {
            this.coupon_range = coupon_range;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getCoupon_limit() {
            return coupon_limit;
        }

        public void setCoupon_limit(String coupon_limit) {
            this.coupon_limit = coupon_limit;
        }

        public String getCoupon_sale() {
            return coupon_sale;
        }

        public void setCoupon_sale(String coupon_sale) {
            this.coupon_sale = coupon_sale;
        }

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
