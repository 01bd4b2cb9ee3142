package com.zaltezo.consumermall.model.remote.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltezo.consumermall.net.BaseBean;

import java.util.List;

/**
 * 我的商品收藏列表(Api/Buyer/getFavorite, type goods)
 */
public class FavouriteGoodsListBean extends BaseBean {
    /**
     * The rows come in the "list" key of the data object. When data is a bare array the whole
     * response is parsed, and the array is then read from the "data" key.
     */
    @SerializedName(value = "list", alternate = {"data"})
    private List<FavouriteGoodsItemBean> list;

    public List<FavouriteGoodsItemBean> getList() {
        return list;
    }

    public void setList(List<FavouriteGoodsItemBean> list) {
        this.list = list;
    }

    /**
     * One favourite goods. id is the goods id, used to open the goods and to cancel the favourite.
     */
    public static class FavouriteGoodsItemBean {
        private String id;
        @SerializedName("seller_id")
        private String sellerId;
        @SerializedName(value = "name", alternate = {"goods_name"})
        private String name;
        @SerializedName("goods_img_url")
        private String goodsImgUrl;
        @SerializedName("status_desc")
        private String statusDesc;
        @SerializedName("shop_price")
        private String shopPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public void setGoodsImgUrl(String goodsImgUrl) {
            this.goodsImgUrl = goodsImgUrl;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }
    }
}
