/*
 * Declares Retrofit calls for goods data: the region list, the brand list, goods details and
 * comments, a local-delivery check for a seller, and a favorite call. Each call posts to a path
 * relative to the Retrofit base URL and returns an Observable of the mapped reply bean. Fields
 * marked nullable, such as token on the goods detail and comment calls, are left out of the form
 * when null. A caller without a token therefore still sends a request, just without that key.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.model.remote.bean.BrandBean;
import com.zaltezo.consumermall.model.remote.bean.CheckIsSendLocalBean;
import com.zaltezo.consumermall.model.remote.bean.GoodsCommentInfoBean;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 商品相关
 */
public interface GoodsService {

    @POST("Api/Buyer/getRegions")
    Observable<RegionListBean> getRegions();

    @POST("Api/Goods/getBrandList")
    @FormUrlEncoded
    Observable<BrandBean> getBrandList(@Field("type") @NonNull String type);

    /**
     * page is passed as a String here rather than an int, so the caller supplies it already
     * formatted.
     */
    @POST("Api/Goods/getGoodsCommentList")
    @FormUrlEncoded
    Observable<GoodsCommentInfoBean> getGoodsCommentList(@Field("token") @Nullable String token,
                                                         @Field("id") @NonNull String id,
                                                         @Field("page") @NonNull String page,
                                                         @Field("type") @NonNull String type);

    @POST("Api/Goods/goodsInfo")
    @FormUrlEncoded
    Observable<GoodsInfoBean> getGoodsInfo(@Field("token") @Nullable String token,
                                           @Field("id") @NonNull String id);

    /**
     * province is required. city, area, town and vill are each omitted when null, so passing only
     * province sends just seller_id and province.
     */
    @POST("Api/Buyer/checkIsSendLocal")
    @FormUrlEncoded
    Observable<CheckIsSendLocalBean> checkIsSendLocal(@Field("seller_id") @NonNull String seller_id,
                                                      @Field("province") @NonNull String province,
                                                      @Field("city") @Nullable String city,
                                                      @Field("area") @Nullable String area,
                                                      @Field("town") @Nullable String town,
                                                      @Field("vill") @Nullable String vill);

    /**
     * All four fields are required, and the reply is a plain BaseBean with no goods data.
     */
    @POST("Api/Buyer/getFavoriteOrCannel")
    @FormUrlEncoded
    Observable<BaseBean> getFavoriteOrCannel(@Field("token") @NonNull String token,
                                             @Field("user_id") @NonNull String userId,
                                             @Field("type") @NonNull String type,
                                             @Field("id") @NonNull String goodsId);
}
