package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的店铺收藏列表(Api/Buyer/getFavorite, type shops)
 */
public class FavouriteMerchantListBean extends BaseBean {
    /**
     * The rows come in the "list" key of the data object. When data is a bare array the whole
     * response is parsed, and the array is then read from the "data" key.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<FavouriteMerchantItemBean> list;

    public List<FavouriteMerchantItemBean> getList() {
        return list;
    }

    public void setList(List<FavouriteMerchantItemBean> list) {
        this.list = list;
    }

    /**
     * One favourite shop. id is the shop (seller) id.
     */
    public static class FavouriteMerchantItemBean {
        private String id;
        @SerializedName(value = "name", alternate = {"shop_name"})
        private String name;
        private String logo;
        /**
         * 店铺星级图片
         */
        private String icon;
        /**
         * 主营类目
         */
        @SerializedName("cat_names")
        private String catNames;
        private String area;
        /**
         * Kept as text, it is shown straight in a TextView.
         */
        @SerializedName("goods_count")
        private String goodsCount;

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

        public String getCatNames() {
            return catNames;
        }

        public void setCatNames(String catNames) {
            this.catNames = catNames;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }
    }
}
