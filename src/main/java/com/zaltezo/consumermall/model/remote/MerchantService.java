/*
 * Declares Retrofit calls for shops: the shop list, one shop's info and goods categories, its
 * coupon list, and claiming a coupon. Each call posts a URL-encoded form relative to the Retrofit
 * base URL. Nullable fields are dropped from the form when null. Page indices are passed as
 * Strings here, unlike the int pages in BidService.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.model.remote.bean.GoodsCategoryBean;
import com.zaltezo.consumermall.model.remote.bean.SellerCouponBean;
import com.zaltezo.consumermall.model.remote.bean.ShopInfoBean;
import com.zaltezo.consumermall.model.remote.bean.ShopListBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 商户相关
 */
public interface MerchantService {

    /**
     * The sort argument is sent under the orderby key. This uses the same path as
     * BidService.getShopList but also sends name and orderby, and maps the reply to ShopListBean.
     */
    @POST("Api/Buyer/getShopList")
    @FormUrlEncoded
    Observable<ShopListBean> getShopList(@Field("token") @Nullable String token,
                                         @Field("city_id") @Nullable String cityId,
                                         @Field("province_id") @Nullable String provinceId,
                                         @Field("name") @Nullable String name,
                                         @Field("orderby") @Nullable String sort,
                                         @Field("page") @NonNull String pageIndex);

    @POST("Api/Buyer/getShopInfo")
    @FormUrlEncoded
    Observable<ShopInfoBean> getShopInfo(@Field("token") @Nullable String token,
                                         @Field("id") @NonNull String id);

    /**
     * Sends only seller_id, with no token field.
     */
    @POST("Api/Goods/getSellerGoodsCategory")
    @FormUrlEncoded
    Observable<GoodsCategoryBean> getSellerGoodsCategory(@Field("seller_id") @NonNull String shopId);

    /**
     * seller_id, city_id and province_id are optional. When all are null, the form carries only
     * token and page.
     */
    @POST("Api/Buyer/getSellerCouponList")
    @FormUrlEncoded
    Observable<SellerCouponBean> getSellerCouponList(@Field("token") @NonNull String token,
                                                     @Field("page") @NonNull String pageIndex,
                                                     @Field("city_id") @Nullable String cityId,
                                                     @Field("province_id") @Nullable String provinceId,
                                                     @Field("seller_id") @Nullable String sellerId);

    /**
     * Unlike BidService.getCoupon on the same path, this also sends the user_id field.
     */
    @POST("Api/Buyer/reCoupon")
    @FormUrlEncoded
    Observable<BaseBean> reCoupon(@Field("token") @NonNull String token,
                                  @Field("user_id") @NonNull String useId,
                                  @Field("coupon_id") @NonNull String couponId);
}
