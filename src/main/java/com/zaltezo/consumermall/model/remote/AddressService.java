/*
 * Declares the Retrofit calls for a buyer's delivery addresses: listing them, fetching one,
 * deleting, creating and updating. Each method posts a URL-encoded form to a path relative to the
 * Retrofit base URL. Each returns an Observable carrying the reply mapped to
 * DeliveryAddressListBean or BaseBean. The token field is sent on every call. Listing and detail
 * share one path, and so do create and update, so within each pair the requests differ only in
 * which form fields they carry.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.home.mine.address.DeliveryAddressListBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 收货地址相关
 */
public interface AddressService {

    /**
     * Sends only token and user_id; leaving out address_id is what separates this from
     * getDeliveryAddressDetail on the same path.
     */
    @POST("Api/Buyer/getUsersDeliveryAddress")
    @FormUrlEncoded
    Observable<DeliveryAddressListBean> getDeliveryAddressList(@Field("token") @NonNull String token,
                                                               @Field("user_id") String userId);

    /**
     * Same path and reply type as getDeliveryAddressList; the extra address_id field is the only
     * difference in the form.
     */
    @POST("Api/Buyer/getUsersDeliveryAddress")
    @FormUrlEncoded
    Observable<DeliveryAddressListBean> getDeliveryAddressDetail(@Field("token") @NonNull String token,
                                                                 @Field("user_id") String userId,
                                                                 @Field("address_id") String addressId);

    /**
     * All three fields are required, and the reply is a plain BaseBean with no address data in it.
     */
    @POST("Api/Buyer/deleteDeliveryAddress")
    @FormUrlEncoded
    Observable<BaseBean> deleteDeliveryAddress(@Field("token") @NonNull String token,
                                               @Field("user_id") @NonNull String userId,
                                               @Field("address_id") @NonNull String address_id);

    /**
     * Sends the same form as createDeliveryAddress plus address_id. flag is a primitive int, so it
     * is always sent. The nullable zipcode, town and vill fields are left out of the form when
     * null: with town null and village "x", the body holds vill=x and no town key.
     */
    @POST("Api/Buyer/operatingDeliveryAddress")
    @FormUrlEncoded
    Observable<BaseBean> updateDeliveryAddress(@Field("token") @NonNull String token,
                                               @Field("user_id") @NonNull String userId,
                                               @Field("address_id") @NonNull String address_id,
                                               @Field("flag") int flag,
                                               @Field("name") @NonNull String name,
                                               @Field("zipcode") @Nullable String zipcode,
                                               @Field("address") @NonNull String address,
                                               @Field("province") @NonNull String province,
                                               @Field("city") @NonNull String city,
                                               @Field("district") @NonNull String district,
                                               @Field("mobile") @NonNull String mobile,
                                               @Field("town") @Nullable String town,
                                               @Field("vill") @Nullable String village);

    /**
     * Has no address_id field, which is the only difference in the form from updateDeliveryAddress
     * on the same path.
     */
    @POST("Api/Buyer/operatingDeliveryAddress")
    @FormUrlEncoded
    Observable<BaseBean> createDeliveryAddress(@Field("token") @NonNull String token,
                                               @Field("user_id") @NonNull String userId,
                                               @Field("flag") int flag,
                                               @Field("name") @NonNull String name,
                                               @Field("zipcode") @Nullable String zipcode,
                                               @Field("address") @NonNull String address,
                                               @Field("province") @NonNull String province,
                                               @Field("city") @NonNull String city,
                                               @Field("district") @NonNull String district,
                                               @Field("mobile") @NonNull String mobile,
                                               @Field("town") @Nullable String town,
                                               @Field("vill") @Nullable String village);
}
