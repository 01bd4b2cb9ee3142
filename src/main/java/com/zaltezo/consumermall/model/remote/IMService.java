package com.zaltezo.consumermall.model.remote;

import com.zaltezo.consumermall.model.remote.bean.IMBasicBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * IM基础信息服务
 */
public interface IMService {

    /**
     * 获取IM基本信息
     * @param token 用户token
     * @param sellerId 商家ID
     * @return IM基本信息
     */
    @POST("Api/Buyer/getNtalkerInfo")
    @FormUrlEncoded
    Observable<IMBasicBean> getIMBasicInfoBySeller(@Field("token") String token,
                                                   @Field("seller_id") String sellerId);

    /**
     * 获取IM基本信息
     * @param token 用户token
     * @param goodsId 商品ID
     * @return IM基本信息
     */
    @POST("Api/Buyer/getNtalkerInfo")
    @FormUrlEncoded
    Observable<IMBasicBean> getIMBasicInfoByGoods(@Field("token") String token,
                                                   @Field("goods_id") String goodsId);
}
