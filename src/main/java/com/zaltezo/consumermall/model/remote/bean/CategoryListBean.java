/*
 * Models the category tree and its banners. parentList holds the top-level nodes, and each SonBean
 * nests its children in sonList, so the tree can go to any depth. Banners point at top-level
 * categories through item_id, which matches a top-level SonBean's id. Alternate key names let Gson
 * accept both camelCase and snake_case replies.
 */
package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * The category tree with its banners (Api/Buyer/getCategoryList).
 */
public class CategoryListBean extends BaseBean {

    /**
     * Top level categories.
     */
    @SerializedName(value = "parentList", alternate = {"parent_list"})
    private List<SonBean> parentList;
    /**
     * Banners, one per top level category (item_id).
     */
    private List<AdsBean> ads;

    public List<SonBean> getParentList() {
        return parentList;
    }

    public void setParentList(List<SonBean> parentList) {
        this.parentList = parentList;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    /**
     * One node at any level. The same class is reused for children, so nesting in the reply
     * becomes nested lists here. SortExpandableAdapter reads the first two levels.
     */
    public static class SonBean {

        private String id;
        private String name;
        @SerializedName(value = "imgUrl", alternate = {"img_url"})
        private String imgUrl;
        /**
         * Sub categories; null or empty on a leaf.
         */
        @SerializedName(value = "sonList", alternate = {"son_list", "son"})
        private List<SonBean> sonList;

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Returns the list as parsed, so callers check for null before looping over it.
         */
        public List<SonBean> getSonList() {
            return sonList;
        }

        public void setSonList(List<SonBean> sonList) {
            this.sonList = sonList;
        }
    }

    /**
     * A banner whose target depends on link_type. link_value is read only in light of that type.
     */
    public static class AdsBean {

        /**
         * Id of the top level category the banner belongs to.
         */
        private String item_id;
        private String ads_img;
        /**
         * "1" goods of a category, "2" goods by name, "3" merchant.
         */
        private String link_type;
        private String link_value;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getAds_img() {
            return ads_img;
        }

        public void setAds_img(String ads_img) {
            this.ads_img = ads_img;
        }

        /**
         * Compare against the literal strings, for example "3".equals(getLink_type()), so that a
         * null type matches none of the cases.
         */
        public String getLink_type() {
            return link_type;
        }

        public void setLink_type(String link_type) {
            this.link_type = link_type;
        }

        public String getLink_value() {
            return link_value;
        }

        public void setLink_value(String link_value) {
            this.link_value = link_value;
        }
    }
}
