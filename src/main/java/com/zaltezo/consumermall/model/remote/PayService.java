/*
 * Declares the payment endpoints as a Retrofit interface whose implementation is generated at
 * runtime. Each method posts to a path relative to the configured base URL, except orderPortal,
 * whose absolute URL replaces the base. Most calls send the user token as a form field, and the
 * order-specific ones add order_sn, so one order number ties together pay info, remittance,
 * pay-type change, confirmation and the UnionPay lookup. saveRemitInfo is multipart and sends its
 * fields as parts plus an optional map of file parts. Each call returns an RxJava Observable, and
 * replies are converted into the declared bean types.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.model.remote.bean.ApplyChargeBean;
import com.zaltezo.consumermall.model.remote.bean.ChangePayTypeBean;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderPayBean;
import com.zaltezo.consumermall.model.remote.bean.IsPayPasswordBean;
import com.zaltezo.consumermall.model.remote.bean.OrderPayInfo;
import com.zaltezo.consumermall.model.remote.bean.Payment;
import com.zaltezo.consumermall.model.remote.bean.RemitBean;
import com.zaltezo.consumermall.model.remote.bean.UnionpayInfoBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 支付相关接口
 */
public interface PayService {
    /**
     * 调微信下单接口
     * @param requestBody
     * @return
     */
    @POST("https://api.mch.weixin.qq.com/pay/unifiedorder")
    Observable<String> orderPortal(@Body RequestBody requestBody);

    /**
     * 获取订单支付信息
     * @param token
     * @param order_sn
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/pay")
    Observable<OrderPayInfo> getOrderPayInfo(@Field("token") String token,@Field("order_sn") String order_sn);

    /**
     * Requests remittance details for one order using only the token and order_sn form fields. It
     * uploads nothing, unlike saveRemitInfo, which submits the remittance proof as multipart
     * parts; the reply is parsed into RemitBean.
     */
    @FormUrlEncoded
    @POST("Api/Goods/remit")
    Observable<RemitBean> remit(@Field("token") String token, @Field("order_sn") String order_sn);

    /**
     * 申请汇款
     * @param token
     * @param order_sn
     * @param pic
     * @param ext
     * @param num
     * @param remit_desc
     * @param invoice
     * @return
     */
    @Multipart
    @POST("Api/Goods/saveRemitInfo")
    Observable<BaseBean> saveRemitInfo(@Part("token") String token,@Part("order_sn") String order_sn,@Part("ext") String ext,
                                       @PartMap @Nullable Map<String, RequestBody> pic, @Part("num") @NonNull int num,
                                       @Part("remit_desc") String remit_desc, @Part("invoice") String invoice);

    /**
     * 获取支付方式
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getPayment")
    Observable<Payment> getPayment(@Field("token") String token);

    /**
     * Sends the same token and order_sn pair as remit. The reply's data key is read into
     * ChangePayTypeBean as a single string, data_str, rather than as a nested object.
     */
    @FormUrlEncoded
    @POST("Api/Goods/changePayType")
    Observable<ChangePayTypeBean> changePayType(@Field("token") String token, @Field("order_sn") String order_sn);

    /**
     * 确认订单支付接口
     * @param token
     * @param order_sn
     * @param pay_type
     * @param user_money
     * @param pass
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Goods/confirmPayOrders")
    Observable<ConfirmOrderPayBean> confirmPayOrder(@Field("token") String token, @Field("order_sn") String order_sn,
                                                    @Field("pay_type") String pay_type, @Field("user_money") String user_money,
                                                    @Field("pass") String pass);

    /**
     * 申请充值
     * @param token
     * @param money
     * @param type_name
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Buyer/recharge")
    Observable<ApplyChargeBean> applyCharge(@Field("token") String token, @Field("money") String money,
                                            @Field("type_name") String type_name);

    /**
     * 获取银联支付信息
     * @param token
     * @param orderSn
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Public/getAppUnionPayTn")
    Observable<UnionpayInfoBean> getAppUnionPayTn(@Field("token") String token, @Field("order_sn") String orderSn);

    /**
     * 检测是否有支付密码
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("Api/Buyer/isSetPayPass")
    Observable<IsPayPasswordBean> isSetPayPassword(@Field("token")String token);
}
