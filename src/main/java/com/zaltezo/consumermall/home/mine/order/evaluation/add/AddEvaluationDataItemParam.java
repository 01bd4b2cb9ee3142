/*
 * Gson body for one product's evaluation: goods_id and order_products_id are fixed at
 * construction, and content starts empty, so an untouched row sends an empty string rather than
 * null.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation.add;

import com.google.gson.annotations.SerializedName;

public class AddEvaluationDataItemParam {
    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("order_products_id")
    private String orderProductsId;

    @SerializedName("content")
    public String content = "";

    public AddEvaluationDataItemParam(String goodsId, String orderProductsId) {
        this.goodsId = goodsId;
        this.orderProductsId = orderProductsId;
    }
}
