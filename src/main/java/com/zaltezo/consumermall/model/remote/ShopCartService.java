package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;

import com.zaltezo.consumermall.model.remote.bean.ShopCartBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 购物车相关服务接口
 */
public interface ShopCartService {
    /**
     * 添加购物车
     * @param token     用户token
     * @param goods_id  商品id
     * @param sku_str   商品键值
     * @param num       商品数量
     * @param type      入参或出参
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/addCartAction")
    Observable<BaseBean> addCartAction(@Field("token") @NonNull String token, @Field("goods_id") @NonNull String goods_id,
                                       @Field("sku_str") @NonNull String sku_str, @Field("num") @NonNull String num,
                                       @Field("type") @NonNull String type);

    /**
     * 购物车数量改变
     * @param token     用户token
     * @param goods_id  商品id
     * @param num       数量
     * @param type      入参或出参
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/addCartlistAction")
    Observable<BaseBean> addCartlistAction(@Field("token") @NonNull String token, @Field("goods_id") @NonNull String goods_id,
                                           @Field("num") @NonNull String num, @Field("type") @NonNull String type);

    /**
     * 购物车商品集合
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/getCartsList")
    Observable<ShopCartBean> getCartsList(@Field("token") @NonNull String token);

    /**
     * 同步购物车数据传给app
     * @param token
     * @param data  json:strings[] = {goods_id:40,number:201}
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/modifyCarts")
    Observable<BaseBean> modifyCarts(@Field("token") @NonNull String token, @Field("data") @NonNull String data);

    /**
     * Sends token and user_id as separate fields. cartGoods is a single string field, so the
     * caller must serialize the cart items into text before this call. The reply is read as a
     * BaseBean, and Gson drops any response keys BaseBean does not declare. Only the shared status
     * fields are available to the caller after settlement.
     */
    @FormUrlEncoded
    @POST("Api/Goods/settlementCart")
    Observable<BaseBean> settlementCart(@Field("token") @NonNull String token, @Field("user_id") @NonNull String user_id,
                                        @Field("cartGoods") @NonNull String cartGoods);

    /**
     * 收藏/取消收藏
     * @param token
     * @param goods_ids 如:1000/222/333
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/collect")
    Observable<BaseBean> collect(@Field("token") @NonNull String token, @Field("goods_ids") @NonNull String goods_ids);
}
