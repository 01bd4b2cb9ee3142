/*
 * Parses one page of shops, each with its id, name, logo, rank icon, goods count and category
 * names, all as text. The rows are accepted under "list" or "data", and each row is filled by
 * field name. Any key the server leaves out stays null.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * One page of local shops (BidService.getShopList).
 */
public class SellerListBean extends BaseBean {

    @SerializedName(value = "list", alternate = {"data"})
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Every field is a String, so a row has no default other than null, and each value has to be
     * tested before it is shown or parsed.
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
         * Number of goods, as text.
         */
        private String goods_count;
        /**
         * Main categories.
         */
        private String cat_names;
        /**
         * Kept exactly as the server sends it under lbs_location; nothing in this class splits or
         * converts it.
         */
        private String lbs_location;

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

        /**
         * This is text, not a number. It has to be parsed before comparing, for example "12" gives
         * 12, and it is null when the key is missing.
         */
        public String getGoods_count() {
            return goods_count;
        }

        public void setGoods_count(String goods_count) {
            this.goods_count = goods_count;
        }

        public String getCat_names() {
            return cat_names;
        }

        public void setCat_names(String cat_names) {
            this.cat_names = cat_names;
        }

        public String getLbs_location() {
            return lbs_location;
        }

        public void setLbs_location(String lbs_location) {
            this.lbs_location = lbs_location;
        }
    }
}
