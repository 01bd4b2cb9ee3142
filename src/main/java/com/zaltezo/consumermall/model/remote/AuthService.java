/*
 * Declares Retrofit calls that send a third-party identity made of union_type, openid, nickname,
 * user_img and unionid, each call posting a URL-encoded form relative to the Retrofit base URL.
 * All three calls repeat those five fields. unionid is the only optional one and is dropped from
 * the form when null. callback and unionLogin return a raw Gson JsonObject, so callers must read
 * the reply fields by name. unionRegister maps its reply to LoginBean.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthService {

    @POST("Api/Public/callback")
    @FormUrlEncoded
    Observable<JsonObject> callback(@Field("union_type") @NonNull String union_type,
                                    @Field("openid") @NonNull String openid,
                                    @Field("nickname") @NonNull String nickname,
                                    @Field("user_img") @NonNull String user_img,
                                    @Field("unionid") @Nullable String unionid);

    /**
     * Adds mobile_phone and code to the identity fields sent by callback.
     */
    @POST("Api/Public/unionLogin")
    @FormUrlEncoded
    Observable<JsonObject> unionLogin(@Field("mobile_phone") @NonNull String mobile_phone,
                                      @Field("code") @NonNull String code,
                                      @Field("union_type") @NonNull String union_type,
                                      @Field("openid") @NonNull String openid,
                                      @Field("nickname") @NonNull String nickname,
                                      @Field("user_img") @NonNull String user_img,
                                      @Field("unionid") @Nullable String unionid);

    /**
     * Adds mobile_phone and sends password and repassword as two separate form fields next to the
     * identity fields.
     */
    @POST("Api/Public/unionRegister")
    @FormUrlEncoded
    Observable<LoginBean> unionRegister(@Field("mobile_phone") @NonNull String mobile_phone,
                                 @Field("password") @NonNull String password,
                                 @Field("repassword") @NonNull String repassword,
                                 @Field("union_type") @NonNull String union_type,
                                 @Field("openid") @NonNull String openid,
                                 @Field("nickname") @NonNull String nickname,
                                 @Field("user_img") @NonNull String user_img,
                                 @Field("unionid") @Nullable String unionid);

}
