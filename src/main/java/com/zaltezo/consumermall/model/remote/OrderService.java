package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderBean;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;
import com.zaltezo.consumermall.model.remote.bean.LogisticsDetailBean;
import com.zaltezo.consumermall.model.remote.bean.LogisticsRefundBean;
import com.zaltezo.consumermall.model.remote.bean.OrderSuccessBean;
import com.zaltezo.consumermall.model.remote.bean.ServiceDetailBean;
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

public interface OrderService {

    /**
     * 提交订单
     *
     * @param token  票据
     * @param addressId 地址ID
     * @param extInfo data JSON字符串
     * @param type 1表示购物车列表下单。2表示商品详情下单，3表示回寄
     * @return OrderSuccessBean
     */
    @FormUrlEncoded
    @POST("Api/Goods/submitOrder")
    Observable<OrderSuccessBean> submitOrder(@Field("token") @NonNull String token,
                                             @Field("address_id") @NonNull String addressId,
                                             @Field("ext_info") @NonNull String extInfo,
                                             @Field("type") @NonNull String type);

    /**
     * 进入结算
     *
     * @param token  票据
     * @param type 不用管
     * @param addressId 地址ID
     * @return ConfirmOrderBean
     */
    @FormUrlEncoded
    @POST("Api/Goods/confirm")
    Observable<ConfirmOrderBean> confirm(@Field("token") @NonNull String token,
                                         @Field("type") @NonNull String type,
                                         @Field("address_id") @NonNull String addressId);

    /**
     * 订单列表
     *
     * @param token 令牌
     * @param page  页码
     * @param type  订单类型
     * @return OrderListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderList")
    Observable<OrderListBean> getOrderList(@Field("token") String token,
                                           @Field("page") int page,
                                           @Field("type") String type);

    /**
     * 我的订单列表接口
     *
     * @param token 令牌
     * @param page  页码
     * @return OrderListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderList")
    Observable<OrderListBean> getOrdersList(@Field("token") String token,
                                            @Field("type") String type,
                                            @Field("page") String page);

    /**
     * 搜索订单列表
     *
     * @param token 令牌
     * @param page  页码
     * @param keywords  搜索关键词
     * @return OrderListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderList")
    Observable<OrderListBean> getQuerryOrderList(@Field("token") String token,
                                                 @Field("type") String type,
                                                 @Field("page") String page,
                                                 @Field("keywords") String keywords);

    /**
     * 我的售后列表
     *
     * @param token 令牌
     * @param type  售后类型（all-全部，process-进行中，close-已关闭）
     * @return CustomerServiceListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderRefundList")
    Observable<CustomerServiceListBean> getOrderRefundList(@Field("token") String token,
                                                           @Field("type") String type,
                                                           @Field("page") int page,
                                                           @Field("page_size") int page_size);

    /**
     * 订单详情页
     *
     * @param token 令牌
     * @return OrderDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderDetail")
    Observable<OrderDetailBean> getOrderDetailInfo(@Field("token") String token,
                                                   @Field("order_sn") String order_sn);

    /**
     * 售后详情接口
     *
     * @param token 令牌
     * @return ServiceDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderRefundDetail")
    Observable<ServiceDetailBean> getOrderRefundDetail(@Field("token") String token,
                                                       @Field("id") String id);

    /**
     * 提醒卖家发货
     *
     * @param token 令牌
     * @param order_sn 订单编号
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Shop/notifySellerShipping")
    Observable<BaseBean> getSellerShipping(@Field("token") String token,
                                           @Field("order_sn") String order_sn);

    /**
     * 取消订单接口
     *
     * @param token 令牌
     * @param order_sn  订单编号
     * @param reason 原因
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/cancleOrder")
    Observable<BaseBean> getCancleOrder(@Field("token") String token,
                                        @Field("order_sn") String order_sn,
                                        @Field("cancle_reason") String reason);

    /**
     * 删除订单接口
     *
     * @param token 令牌
     * @param order_sn  订单号
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/deleteOrder")
    Observable<BaseBean> getDeleteOrder(@Field("token") @NonNull String token,
                                        @Field("order_sn") @NonNull String order_sn );

    /**
     * 确认收货
     *
     * @param token 令牌
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/confirmGoods")
    Observable<BaseBean> getConfirmGoods(@Field("token") String token,
                                         @Field("order_sn") String order_sn);

    /**
     * 确认收货
     *
     * @param token 令牌
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/confirmGoods")
    Observable<BaseBean> getConfirmGoods(@Field("token") String token,
                                         @Field("user_id") String user_id,
                                         @Field("order_sn") String order_sn);

    /**
     * 分享有奖-商品评论接口
     *
     * @param token    令牌
     * @param order_id 订单id
     * @param seller_id 卖家id
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Goods/setGoodsComment")
    Observable<BaseBean> commitEvaluation(@Part("token") @NonNull String token,
                                          @Part("order_id") @NonNull String order_id,
                                          @Part("seller_id") @NonNull String seller_id
                                          );

    /**
     * 物流详情
     *
     * @param token    令牌
     * @param order_sn 订单sn
     * @return LogisticsDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getOrderShippingInfo")
    Observable<LogisticsDetailBean> getOrderShippingInfo(@Field("token") String token,
                                                         @Field("order_sn") String order_sn);

    /**
     * 退换货物流详情
     *
     * @param token    令牌
     * @param refund_sn 售后单号
     * @return LogisticsRefundBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getRefundShippingInfo")
    Observable<LogisticsRefundBean> getRefundShippingInfo(@Field("token") String token,
                                                          @Field("refund_sn") String refund_sn);

    /**
     * 退回商品
     *
     * @param token    令牌
     * @param withdraw_id 订单ID
     * @param company 物流公司
     * @param num 物流单号
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/refundOrderLogistics")
    Observable<BaseBean> getRefundGoods(@Field("token") String token,
                                        @Field("withdraw_id") String withdraw_id,
                                        @Field("logistics_name") String company,
                                        @Field("logistics_number") String num);

    /**
     * 申请售后问题
     *
     * @param token    令牌
     * @param goods_id 商品ID
     * @param order_sn 订单编号
     * @param order_products_id 订单商品ID
     * @param refund_type 售后类型
     * @param refund_goods_num 申请数量
     * @param content 原因
     * @param remark 备注
     * @param num 上传图片文件的数量
     * @param ext 上传图片文件扩展名
     * @param files 上传的图片文件，单数量可能出现多个
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Buyer/setOrderRefund")
    Observable<BaseBean> getOrderService(@Part("token") @NonNull String token,
                                         @Part("goods_id") @NonNull String goods_id,
                                         @Part("order_sn") @NonNull String order_sn,
                                         @Part("order_products_id") @NonNull String order_products_id,
                                         @Part("refund_type") @NonNull String refund_type,
                                         @Part("refund_goods_num") @NonNull String refund_goods_num,
                                         @Part("content") @NonNull String content,
                                         @Part("remark") @NonNull String remark,
                                         @Part("num") @NonNull int num,
                                         @Part("ext") @Nullable String ext,
                                         @PartMap @Nullable Map<String, RequestBody> files);

    /**
     * 申请售后
     *
     * @param token    令牌
     * @param order_sn 订单编号
     * @param refund_type 售后类型
     * @param content 退款说明
     * @param remark 退款原因
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/setOrderRefund")
    Observable<BaseBean> getOrderRefund(@Field("token") String token,
                                        @Field("order_sn") String order_sn,
                                        @Field("refund_type") int refund_type,
                                        @Field("content") String content,
                                        @Field("remark") String remark);

    /**
     * 删除售后订单商品
     *
     * @param token    令牌
     * @param id 退款服务表的ID
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/delOrderRefund")
    Observable<BaseBean> getDelOrderRefund(@Field("token") String token,
                                        @Field("id") String id);

    /**
     * 取消售后
     *
     * @param token    令牌
     * @param id 售后订单ID
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/cancelOrderRefund")
    Observable<BaseBean> getcancelOrderRefund(@Field("token") String token,
                                        @Field("withdraw_id") String id);

    /**
     * 投诉商家
     *
     * @param token 票据
     * @param order_id 订单ID
     * @param content  投诉内容
     * @param num  图片数量
     * @param ext 扩展
     * @param files 上传图片
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Buyer/addComplainSeller")
    Observable<BaseBean> setComplainSeller(@Part("token") @NonNull String token,
                                        @Part("order_id") @NonNull String order_id,
                                        @Part("content") @NonNull String content,
                                        @Part("num") @Nullable int num,
                                        @Part("ext") @Nullable String ext,
                                        @PartMap @Nullable Map<String, RequestBody> files);
}
