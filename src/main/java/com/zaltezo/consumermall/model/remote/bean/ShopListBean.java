/*
 * Gson model of one page of shop search results: the reply's array is mapped to ListBean items,
 * each carrying one shop's display values as plain text with no parsing or conversion.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of shops found by MerchantService.getShopList.
 */
public class ShopListBean extends BaseBean {

    /**
     * Filled from "list", or from "data" when the reply uses that key instead; if both keys
     * appear, Gson keeps whichever it reads last.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    /**
     * Returns null, not an empty list, when the reply carries neither key.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every value arrives as a string, and a key the server omits leaves its field null, so
     * callers check before display or parsing.
     */
    public static class ListBean {

        private String id;
        private String name;
        private String logo;
        /**
         * Rank icon.
         */
        private String icon;
        /**
         * Kept as the server's text; nothing here splits it into coordinates.
         */
        private String lbs_location;
        /**
         * Popularity, as text.
         */
        private String collect_num;
        /**
         * Sales, as text.
         */
        private String sale_num;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLbs_location() {
            return lbs_location;
        }

        public void setLbs_location(String lbs_location) {
            this.lbs_location = lbs_location;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }
    }
}
