/*
 * Retrofit endpoint definitions for the account flows: phone checks, registration, login, SMS and
 * email codes, password reset and change, binding a phone or email, pushing a JPush registration
 * ID, and setting a pay password. Every method is a form-encoded POST whose first field is
 * "token", and each returns an RxJava Observable of a response bean that callers subscribe to.
 * Several methods post a "code" field next to a phone or email. The interface does not tie these
 * to a code-request call or set any order between them, so callers must supply that value.
 */
package com.zaltezo.consumermall.model.remote;

import android.support.annotation.NonNull;

import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.model.remote.bean.ValidityMessageBean;
import com.zaltezo.consumermall.net.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PassportService {

    /**
     * 校验手机号是否已经注册
     *
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/checkPhone")
    Observable<BaseBean> isRegister(@Field("token") @NonNull String token,
                                    @Field("phone") @NonNull String phone);


    /**
     * 校验短信验证码
     *
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/checkSmsCode")
    Observable<BaseBean> checkSmsVerificationCode(@Field("token") @NonNull String token,
                                                  @Field("phone") @NonNull String phone,
                                                  @Field("code") @NonNull String code);


    /**
     * 身份验证
     *
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/identify")
    Observable<BaseBean> checkIdentity(@Field("token") @NonNull String token,
                                       @Field("user_id") @NonNull String user_id,
                                       @Field("phone") @NonNull String phone,
                                       @Field("mod") @NonNull String mod,
                                       @Field("code") @NonNull String code);


    /**
     * 用户注册
     *
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/register")
    Observable<BaseBean> register(@Field("token") @NonNull String token,
                                  @Field("user_name") @NonNull String user_name,
                                  @Field("mobile_phone") @NonNull String mobile_phone,
                                  @Field("password") @NonNull String password,
                                  @Field("password_redo") @NonNull String password_redo);

    /**
     * 用户登陆
     * 当验证码登陆时 第二参数为 phone,验证码为 sms
     * 当密码登陆时 第二参数为 username  验证码为 password
     *
     * @return LoginBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/login")
    Observable<LoginBean> login(@Field("token") @NonNull String token,
                                @Field("user_name") @NonNull String phone,
                                @Field("password") @NonNull String password);

    /**
     * 发送手机短信验证码
     *
     * @param phone 手机号
     * @return ValidityMessageBean id 和过期时间
     */
    @FormUrlEncoded
    @POST("Api/Buyer/sendSmsCode")
    Observable<ValidityMessageBean> requestSmsVerificationCode(@Field("token") @NonNull String token,
                                                               @Field("phone") @NonNull String phone);

    /**
     * 发送邮箱验证码
     *
     * @param email 邮箱
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/sendEmailCode")
    Observable<BaseBean> requestEmailVerificationCode(@Field("token") @NonNull String token,
                                                      @Field("user_id") @NonNull String user_id,
                                                      @Field("email") @NonNull String email);

    /**
     * 重置密码、（当用户通过手机、邮箱找回密码时需要）
     *
     * @param phone      手机
     * @param code       验证码
     * @param password   密码
     * @param repassword 重复密码
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/forgetPassword")
    Observable<BaseBean> resetPassword(@Field("token") @NonNull String token,
                                       @Field("phone") @NonNull String phone,
                                       @Field("code") @NonNull String code,
                                       @Field("password") @NonNull String password,
                                       @Field("repassword") @NonNull String repassword);

    /**
     * 修改密码（需要原密码）
     *
     * @param oldPassword 旧密码
     * @param password    新密码
     * @param repassword  重复新密码
     * @return BaseBean baseBean
     */
    @FormUrlEncoded
    @POST("Api/Buyer/resetPassword")
    Observable<BaseBean> alterPassword(@Field("token") @NonNull String token,
                                       @Field("oldPassword") @NonNull String oldPassword,
                                       @Field("password") @NonNull String password,
                                       @Field("repassword") @NonNull String repassword);

    /**
     * 修改绑定手机
     */
    @FormUrlEncoded
    @POST("Api/Buyer/bindMobile")
    Observable<BaseBean> bindPhone(@Field("token") @NonNull String token,
                                   @Field("user_id") @NonNull String user_id,
                                   @Field("phone") @NonNull String phone,
                                   @Field("code") @NonNull String code,
                                   @Field("password") @NonNull String password);


    /**
     * 修改绑定邮箱
     */
    @FormUrlEncoded
    @POST("Api/Buyer/bindEmail")
    Observable<BaseBean> bindEmail(@Field("token") @NonNull String token,
                                   @Field("user_id") @NonNull String user_id,
                                   @Field("email") @NonNull String email,
                                   @Field("code") @NonNull String code);

    /**
     * 接受JPush的RegistrationID
     *
     * @return BaseBean 无关紧要
     */
    @FormUrlEncoded
    @POST("Api/Public/receiveJPushRegId")
    Observable<BaseBean> receiveJPushRegId(@Field("token") @NonNull String token,
                                           @Field("registration_id") @NonNull String registration_id);

    /**
     * 支付密码设置
     *
     * @return BaseBean 无关紧要
     */
    @FormUrlEncoded
    @POST("Api/Buyer/setPayPassword")
    Observable<BaseBean> setPayPassword(@Field("token") String token,
                                        @Field("loginPassword") String loginPassword,
                                        @Field("password") String password,
                                        @Field("repassword") String repassword);
}
