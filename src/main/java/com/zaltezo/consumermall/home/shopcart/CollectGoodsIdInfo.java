package com.zaltezo.consumermall.home.shopcart;

/**
 * One entry of the "goods_ids" JSON array sent to Api/Goods/collect: the goods and the SKU of a
 * cart line moved to the favourites.
 */
public class CollectGoodsIdInfo {
    private String goods_id;
    private String sku_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }
}
