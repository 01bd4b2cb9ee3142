/*
 * Retrofit endpoint that fetches one seller's goods categories by posting seller_id as a form
 * field and replies with a GoodsCategoryBean; it sends no token.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;

import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchService {

    @FormUrlEncoded
    @POST("Api/SellerGoods/getSellerGoodsCategory")
    Observable<GoodsCategoryBean> getSellerGoodsCategory(@Field("seller_id") @NonNull String seller_id);
}
