package com.zaltezo.consumermall.model.remote.bean;

import android.support.annotation.NonNull;

import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 评价相关
 */
public interface EvaluationService {
    /**
     * 追加评价
     * @param token
     * @param order_id
     * @param data 参数介绍data = [{id:11,comment:辅助单词,'pic_list':[图片地址,图片地址]}]
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Buyer/sumbitOrderCommentAddition")
    Observable<BaseBean> addEvaluation(@Field("token") @NonNull String token, @Field("order_id") @NonNull String order_id,
                                       @Field("data") @NonNull String data);

    /**
     * 提交评价
     * @param token
     * @param order_sn
     * @param seller_id
     * @param user_name
     * @param service_rank
     * @param logistics_rank
     * @param depict_rank
     * @param goods_data
     * @param num
     * @param ext       文件后缀名
     * @param parts     json格式参数  [{"file":文件}]
     * @return
     */
    @Multipart
    @POST("Api/Goods/setGoodsComment")
    Observable<BaseBean> commitEvaluation(@Part("token") @NonNull String token, @Part("order_sn") @NonNull String order_sn,
                                          @Part("seller_id") @NonNull String seller_id, @Part("user_name") @NonNull String user_name,
                                          @Part("service_rank") int service_rank, @Part("logistics_rank") int logistics_rank,
                                          @Part("depict_rank") int depict_rank, @Part("goods_data") @NonNull String goods_data,
                                          @Part("num") int num, @Part("ext") @NonNull String ext,
                                          @PartMap @NonNull Map<String, RequestBody> parts);
}
