/*
 * Parses one page of goods search results: a list of goods, each with its price, sales, popularity
 * and stock as text, and an optional running promotion. The rows are read from "list" or, when
 * only that key is present, from "data". Each row is filled by matching field names to JSON keys.
 * A missing key leaves an object or string null and leaves leftSecs at 0.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of goods (Api/Goods/getGoodsList).
 */
public class SearchListBean extends BaseBean {

    /**
     * When the bean is written back to JSON, the first name, list, is used; the alternate name
     * only widens what is accepted when reading.
     */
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
        private String name;
        private String images_url;
        private String shop_price;
        /**
         * Sales, as text.
         */
        private String count_sales;
        /**
         * Popularity, as text.
         */
        private String collect_num;
        /**
         * Stock, a decimal integer as text.
         */
        private String invent_stock;
        /**
         * Running promotion; null when there is none.
         */
        private ActivityInfoBean activityInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImages_url() {
            return images_url;
        }

        public void setImages_url(String images_url) {
            this.images_url = images_url;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getCount_sales() {
            return count_sales;
        }

        public void setCount_sales(String count_sales) {
            this.count_sales = count_sales;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }

        /**
         * Integer.parseInt turns this into a number, for example "0" gives 0, meaning none in
         * stock. A null or empty value makes it throw NumberFormatException, so test the text
         * first.
         */
        public String getInvent_stock() {
            return invent_stock;
        }

        public void setInvent_stock(String invent_stock) {
            this.invent_stock = invent_stock;
        }

        /**
         * Null when no promotion is running, so test it before reading act_min_price or leftSecs.
         */
        public ActivityInfoBean getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActivityInfoBean activityInfo) {
            this.activityInfo = activityInfo;
        }

        public static class ActivityInfoBean {

            private String act_min_price;
            /**
             * Seconds left of the promotion; 0 or less when it is over.
             */
            private long leftSecs;

            public String getAct_min_price() {
                return act_min_price;
            }

            public void setAct_min_price(String act_min_price) {
                this.act_min_price = act_min_price;
            }

            /**
             * Because the field is a long, a missing key reads as 0 and the promotion counts as
             * over. A countdown from 90 shows 1 minute 30 seconds.
             */
            public long getLeftSecs() {
                return leftSecs;
            }

            public void setLeftSecs(long leftSecs) {
                this.leftSecs = leftSecs;
            }
        }
    }
}
