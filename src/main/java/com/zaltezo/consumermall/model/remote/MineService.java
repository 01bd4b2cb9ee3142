package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zaltezo.consumermall.home.mine.account.MyAccountListBean;
import com.zaltezo.consumermall.home.mine.coupon.CouponListBean;
import com.zaltezo.consumermall.home.mine.feedback.CoupleBackListBean;
import com.zaltezo.consumermall.home.mine.withdrawals.AccountTypeListBean;
import com.zaltezo.consumermall.home.mine.withdrawals.ManageAccountListBean;
import com.zaltezo.consumermall.home.mine.withdrawals.WithdrawalsRecordListBean;
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsDetailBean;
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsListBean;
import com.zaltezo.consumermall.model.remote.bean.FavouriteGoodsListBean;
import com.zaltezo.consumermall.model.remote.bean.FavouriteMerchantListBean;
import com.zaltezo.consumermall.model.remote.bean.FeedbackDetailBean;
import com.zaltezo.consumermall.model.remote.bean.IsSellerBean;
import com.zaltezo.consumermall.model.remote.bean.MyIntegralListBean;
import com.zaltezo.consumermall.model.remote.bean.PartialDeliveryDetailBean;
import com.zaltezo.consumermall.model.remote.bean.PartilaListBean;
import com.zaltezo.consumermall.model.remote.bean.RechargeListBean;
import com.zaltezo.consumermall.model.remote.bean.ReviewRightsDetailBean;
import com.zaltezo.consumermall.model.remote.bean.ShareInfoBean;
import com.zaltezo.consumermall.model.remote.bean.ShipAnalysis;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageBean;
import com.zaltezo.consumermall.model.remote.bean.SystemMessageListBean;
import com.zaltezo.consumermall.model.remote.bean.UpgradeInfoBean;
import com.zaltezo.consumermall.model.remote.bean.UpgradeListBean;
import com.zaltezo.consumermall.model.remote.bean.UserBean;
import com.zaltezo.consumermall.model.remote.bean.WithdrawalsDetailBean;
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

public interface MineService {

    /**
     * 修改用户信息
     *
     * @param token    登陆凭证
     * @param nickname 昵称
     * @param sex      性别
     * @param realname 真实姓名
     * @param birthday 生日
     * @param address  家庭住址
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/updateInformation")
    Observable<BaseBean> updateProfile(
            @Field("token") @NonNull String token,
            @Field("nickname") String nickname,
            @Field("sex") String sex,
            @Field("realname") String realname,
            @Field("birthday") String birthday,
            @Field("address") String address
    );

    /**
     * 修改用户头像
     *
     * @param token     令牌
     * @param avatar    头像文件，普通2进制文件就行，这里只用作图片
     * @param avatarExt 头像扩展名
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Buyer/updateInformation")
    Observable<BaseBean> updatePersonalAvatar(
            @Part("token") @NonNull String token,
            @Part("avatar\"") @NonNull RequestBody avatar,
            @Part("avatar_ext") @NonNull String avatarExt
    );

    /**
     * 获取分享信息
     *
     * @param token token 票据
     * @return 分享信息实例
     */
    @FormUrlEncoded
    @POST("Api/Public/shareInfo")
    Observable<ShareInfoBean> shareInfo(@Field("token") String token);

    /**
     * 获取当前登录用户信息
     *
     * @return UserBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getMyInfo")
    Observable<UserBean> getUserInfo(@Field("token") String token);

    /**
     * 升级主接口
     *
     * @return UpgradeInfoBean
     */
    @Multipart
    @POST("Api/Buyer/getUpgrade")
    Observable<UpgradeInfoBean> getUpgrade(@Part("token") @NonNull String token);

    /**
     * 充值记录主接口
     *
     * @return RechargeListBean
     */
    @Multipart
    @POST("Api/Buyer/getRechargeRecoud")
    Observable<RechargeListBean> getRechargeRecoud(@Part("token") @NonNull String token,
                                                   @Part("start_time") @NonNull String start_time,
                                                   @Part("end_time") @NonNull String end_time,
                                                   @Part("page") @NonNull int page);

    /**
     * 发起升级申请
     *
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Buyer/addUpgrade")
    Observable<BaseBean> addUpgrade(@Part("token") @NonNull String token,
                                    @Part("store_name") @NonNull String store_name,
                                    @Part("people") @NonNull String people,
                                    @Part("address") @NonNull String address,
                                    @Part("provinceid") @NonNull String provinceid,
                                    @Part("cityid") @NonNull String cityid,
                                    @Part("districtid") @NonNull String districtid,
                                    @Part("locagtion") @NonNull String locagtion,
                                    @Part("types") @NonNull String types,
                                    @Part("ext") @Nullable String ext,
                                    @PartMap @Nullable Map<String, RequestBody> files,
                                    @Part("num") @NonNull int num

    );

    /**
     * 账户明细
     *
     * @param token 登陆凭证
     * @param page  页码
     * @return MyAccountListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/myAccount")
    Observable<MyAccountListBean> getMyAccount(@Field("token") String token, @Field("page") int page);

    /**
     * 个人中心获取用户资金
     *
     * @param token 登陆凭证
     * @return MyAccountListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/myAccount")
    Observable<MyAccountListBean> getUserMoney(@Field("token") String token);

    /**
     * 判断是否为卖家
     *
     * @param token 登陆凭证
     * @return IsSellerBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/isSeller")
    Observable<IsSellerBean> getIsSeller(@Field("token") String token);

    /**
     * 我的优惠券列表
     *
     * @param token   登陆凭证
     * @param user_id 用户ID
     * @param type    优惠券类型
     * @param page    页码
     * @return CouponListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/myCoupon")
    Observable<CouponListBean> getCouponList(@Field("token") @NonNull String token,
                                             @Field("user_id") @NonNull String user_id,
                                             @Field("type") @NonNull String type,
                                             @Field("page") int page);

    /**
     * 我的商品收藏列表
     *
     * @param token    登陆凭证
     * @param type     收藏的类型(goods商品,seller店铺)
     * @param page     页码
     * @param pageSize 每页展示条目
     * @return FavouriteGoodsListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getFavorite")
    Observable<FavouriteGoodsListBean> getFavouriteGoodsList(@Field("token") @NonNull String token,
                                                             @Field("type") @NonNull String type,
                                                             @Field("page") int page,
                                                             @Field("page_size") int pageSize);

    /**
     * 我的店铺收藏列表
     *
     * @param token    登陆凭证
     * @param type     收藏的类型(goods商品,seller店铺)
     * @param page     页码
     * @param pageSize 每页展示条目
     * @return FavouriteMerchantListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getFavorite")
    Observable<FavouriteMerchantListBean> getFavouriteMerchantList(@Field("token") @NonNull String token,
                                                                   @Field("type") @NonNull String type,
                                                                   @Field("page") int page,
                                                                   @Field("page_size") int pageSize);

    /**
     * 用户余额提现申请
     *
     * @param token     凭证
     * @param money     金额
     * @param password  密码
     * @param accountId 提现账号ID
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/withdrawApply")
    Observable<BaseBean> getWithdrawApply(@Field("token") String token,
                                          @Field("money") String money,
                                          @Field("password") String password,
                                          @Field("accountId") String accountId);

    /**
     * 设置提现账号
     *
     * @param token        票据
     * @param id           账号ID
     * @param type_id      账号类型
     * @param account      账号
     * @param account_name 账号名称
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/editWithdrawAccount")
    Observable<BaseBean> setAccount(@Field("token") String token,
                                    @Field("id") String id,
                                    @Field("type_id") String type_id,
                                    @Field("account") String account,
                                    @Field("account_name") String account_name);

    /**
     * 获取提现账号列表
     *
     * @param token 票据
     * @return ManageAccountListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getWithdrawAccount")
    Observable<ManageAccountListBean> getManageAccountList(@Field("token") String token);

    /**
     * 删除提现账号
     *
     * @param token 票据
     * @param id    账号ID
     * @return Observable<BaseBean>
     */
    @FormUrlEncoded
    @POST("Api/Buyer/delWithdrawAccount")
    Observable<BaseBean> setDelAccount(@Field("token") String token,
                                       @Field("id") String id);

    /**
     * 取消提现
     *
     * @param token 票据
     * @param id    提现ID
     * @return Observable<BaseBean>
     */
    @FormUrlEncoded
    @POST("Api/Buyer/cancelWithdraw")
    Observable<BaseBean> setCloseWithdrawals(@Field("token") String token,
                                             @Field("id") String id);

    /**
     * 获取提现账户类型
     *
     * @return AccountTypeListBean
     */
    @POST("Api/Buyer/getWithdrawAccountType")
    Observable<AccountTypeListBean> getAccountType();

    /**
     * 提现记录
     *
     * @param token 票据
     * @param page  分页
     * @param type  提现状态
     * @return WithdrawalsRecordListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getWithdrawList")
    Observable<WithdrawalsRecordListBean> getWithdrawalsList(@Field("token") String token,
                                                             @Field("page") int page,
                                                             @Field("type") String type);

    /**
     * 提现信息内容
     *
     * @param token 票据
     * @param id    相关ID
     * @return WithdrawalsDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getWithdrawInfo")
    Observable<WithdrawalsDetailBean> getWithdrawalsInfo(@Field("token") String token,
                                                         @Field("id") String id);

    /**
     * 获取站内信列表
     *
     * @param token 令牌
     * @param page  页码
     * @return SystemMessageListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/letters")
    Observable<SystemMessageListBean> getSystemMessageList(@Field("token") String token,
                                                           @Field("page") int page);

    /**
     * 获取站内信内容
     *
     * @param token 令牌
     * @param id    站内信ID
     * @return SystemMessageBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/letterView")
    Observable<SystemMessageBean> getSystemMessageInfo(@Field("token") String token,
                                                       @Field("id") String id);

    /**
     * 全部站内信已读
     *
     * @param token 令牌
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/letterSetAllRead")
    Observable<BaseBean> getLetterSetAllRead(@Field("token") String token);

    /**
     * 删除站内信
     *
     * @param token 令牌
     * @param id    站内信ID
     * @return BaseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/letterDel")
    Observable<BaseBean> getDelSystemMessage(@Field("token") String token,
                                             @Field("id") String id);

    /**
     * 我的积分
     *
     * @param token 令牌
     * @return MyIntegralListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/myPoint")
    Observable<MyIntegralListBean> getMyIntegralList(@Field("token") @NonNull String token);

    /**
     * 我的配送分析接口
     *
     * @param token 令牌
     * @param start 开始时间 格式 年-月-日 2018-12-10
     * @param end   结束时间 格式 年-月-日 2018-12-10
     * @return ShipAnalysis
     */
    @FormUrlEncoded
    @POST("Api/Buyer/MyShipAnalysis")
    Observable<ShipAnalysis> getMyShipAnalysis(@Field("token") @NonNull String token,
                                               @Field("start") String start,
                                               @Field("end") String end);

    /**
     * 部分发货列表
     *
     * @param token    票据
     * @param type     类型：buyer可传 buyer
     * @param order_sn 订单号
     * @param page     页码
     * @return PartilaListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getPartialList")
    Observable<PartilaListBean> getPartialList(@Field("token") @NonNull String token,
                                               @Field("type") @NonNull String type,
                                               @Field("order_sn") @NonNull String order_sn,
                                               @Field("page") int page);

    /**
     * 提交部分发货
     *
     * @param token      票据
     * @param invoice_no 发货单号
     * @param order_sn   订单号
     * @param ext        图片扩展名
     * @param files      上传图片
     * @param num        图片数量
     * @return BaseBean
     */
    @Multipart
    @POST("Api/Buyer/addPartialDetail")
    Observable<BaseBean> addPartialDetail(@Part("token") @NonNull String token,
                                          @Part("invoice_no") @NonNull String invoice_no,
                                          @Part("order_sn") @NonNull String order_sn,
                                          @Part("ext") @Nullable String ext,
                                          @PartMap @Nullable Map<String, RequestBody> files,
                                          @Part("num") @NonNull int num);

    /**
     * 评价详情
     *
     * @param token 票据
     * @param id    评价ID
     * @return ReviewRightsDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getreviewInfo")
    Observable<ReviewRightsDetailBean> getreviewInfo(@Field("token") @NonNull String token,
                                                     @Field("id") @NonNull String id);

    /**
     * 部分发货详情
     *
     * @param token 票据
     * @param order_sn 订单号
     * @param id    部分发货的详情id
     * @return PartialDeliveryDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getPartialInfo")
    Observable<PartialDeliveryDetailBean> getPartialInfo(@Field("token") @NonNull String token,
                                                         @Field("id") @NonNull String id,
                                                         @Field("order_sn") @NonNull String order_sn);

    /**
     * 我的评价列表接口
     *
     * @param token 票据
     * @param type  状态 complete待评  completed已评价
     * @param page  页码
     * @return UpgradeListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getReviewList")
    Observable<UpgradeListBean> getReviewList(@Field("token") @NonNull String token,
                                              @Field("type") @NonNull String type,
                                              @Field("page") int page);

    /**
     * 我的评价-操作
     *
     * @param token   票据
     * @param id      ID
     * @param type    操作类型
     * @param grade   评分
     * @param remarks 备注
     * @return BaseBean base
     */
    @FormUrlEncoded
    @POST("Api/Buyer/operateReview")
    Observable<BaseBean> getOperateReview(@Field("token") String token,
                                          @Field("id") String id,
                                          @Field("type") String type,
                                          @Field("grade") int grade,
                                          @Field("remarks") String remarks);

    /**
     * 我的投诉列表
     *
     * @param token 票据
     * @param type  状态
     * @param page  分页
     * @return ComplaintRightsListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getComplainSellerList")
    Observable<ComplaintRightsListBean> getComplaintList(@Field("token") @NonNull String token,
                                                         @Field("type") @NonNull String type,
                                                         @Field("page") int page);

    /**
     * 我的投诉-操作
     *
     * @param token 票据
     * @param id    ID
     * @param type  操作类型
     * @return BaseBean base
     */
    @FormUrlEncoded
    @POST("Api/Buyer/operateComplainSeller")
    Observable<BaseBean> getOperateComplainSeller(@Field("token") String token,
                                                  @Field("id") String id,
                                                  @Field("type") String type);

    /**
     * 获取投诉信息
     *
     * @param token 票据
     * @param id    投诉商家的ID
     * @return ComplaintRightsDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/complainSellerInfo")
    Observable<ComplaintRightsDetailBean> getComplaintInfo(@Field("token") @NonNull String token,
                                                           @Field("id") @NonNull String id);

    /**
     * 提交投诉建议
     *
     * @param token   票据
     * @param content 投诉内容
     * @param ext     图片扩展名
     * @param files   相关图片
     * @param num     图片数量
     * @return BaseBean base
     */
    @Multipart
    @POST("Api/Buyer/addComplain")
    Observable<BaseBean> setAddComplain(@Part("token") @NonNull String token,
                                        @Part("content") @NonNull String content,
                                        @Part("ext") @Nullable String ext,
                                        @PartMap @Nullable Map<String, RequestBody> files,
                                        @Part("num") @NonNull int num);

    /**
     * 我的意见反馈列表接口
     *
     * @param token 票据
     * @param page  分页
     * @return CoupleBackListBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getComplainList")
    Observable<CoupleBackListBean> getComplainList(@Field("token") String token,
                                                   @Field("page") int page);

    /**
     * 我的意见反馈详情接口
     *
     * @param token 票据
     * @param id    ID
     * @return FeedbackDetailBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/getComplainInfo")
    Observable<FeedbackDetailBean> getComplainInfo(@Field("token") String token,
                                                   @Field("id") String id);


    /**
     * 删除投诉建议
     *
     * @param token 票据
     * @param id    ID
     * @return BaseBean base
     */
    @FormUrlEncoded
    @POST("Api/Buyer/delComplain")
    Observable<BaseBean> delComplain(@Field("token") String token,
                                     @Field("id") String id);
}
