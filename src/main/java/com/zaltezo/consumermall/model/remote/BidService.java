/*
 * Declares Retrofit calls for coupon lists, a shop list and claiming a coupon, each posting a
 * URL-encoded form relative to the Retrofit base URL. The seller coupon list and the shop list
 * take the same city_id, province_id and page fields. page is a primitive int there, so it is
 * always present in the form. Replies are mapped to BidListBean, SellerListBean or BaseBean.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.model.remote.bean.SellerListBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BidService {

    /**
     * type is a primitive int, so a value for it is sent on every call.
     */
    @POST("Api/Buyer/getPaltformCouponList")
    @FormUrlEncoded
    Observable<BidListBean> getPaltformCouponList(@Field("token") @NonNull String token,
                                                  @Field("type") @Nullable int type);

    @POST("Api/Buyer/getSellerCouponList")
    @FormUrlEncoded
    Observable<BidListBean> getSellerCouponList(@Field("token") String token,
                                                @Field("city_id") String cityId,
                                                @Field("province_id") String provinceId,
                                                @Field("page") int pageIndex);

    /**
     * Same path as MerchantService.getShopList, but this sends no name or orderby and maps the
     * reply to SellerListBean.
     */
    @POST("Api/Buyer/getShopList")
    @FormUrlEncoded
    Observable<SellerListBean> getShopList(@Field("token") @NonNull String token,
                                           @Field("city_id") String cityId,
                                           @Field("province_id") String provinceId,
                                           @Field("page") int pageIndex);

    /**
     * Posts to the same reCoupon path as MerchantService.reCoupon but sends no user_id field.
     */
    @POST("Api/Buyer/reCoupon")
    @FormUrlEncoded
    Observable<BaseBean> getCoupon(@Field("token") String token,
                                   @Field("coupon_id") String couponId);

}
