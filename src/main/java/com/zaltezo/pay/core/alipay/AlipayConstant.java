/*
 * Holds Alipay resultStatus codes as strings and turns a code, together with Alipay's own message,
 * into a Chinese message for the user.
 */
package com.zaltezo.pay.core.alipay;

import android.content.Context;
import android.text.TextUtils;

/**
 * 支付宝支付结果码（resultStatus）及其提示
 */
public class AlipayConstant {
    /**
     * 订单支付成功
     */
    public static final String RESULT_SUCCESS = "9000";
    /**
     * 正在处理中，支付结果未知（有可能已经支付成功）
     */
    public static final String RESULT_PROCESSING = "8000";
    /**
     * 订单支付失败
     */
    public static final String RESULT_FAILED = "4000";
    /**
     * 重复请求
     */
    public static final String RESULT_REPEAT = "5000";
    /**
     * 用户中途取消
     */
    public static final String RESULT_CANCEL = "6001";
    /**
     * 网络连接出错
     */
    public static final String RESULT_NETWORK_ERROR = "6002";
    /**
     * 支付结果未知（有可能已经支付成功）
     */
    public static final String RESULT_UNKNOWN = "6004";

    private AlipayConstant() {/*cannot be instantiated*/}

    /**
     * 把支付结果码转成给用户看的提示；不认识的结果码用支付宝返回的说明（message），没有说明时给出结果码
     */
    public static String covertMessage(Context context, String status, String message) {
        // Each comparison calls equals on the constant, so a null status falls through every
        // branch without an exception.
        if (RESULT_SUCCESS.equals(status)) {
            return "支付成功";
        } else if (RESULT_PROCESSING.equals(status)) {
            return "支付结果确认中，请以订单状态为准";
        } else if (RESULT_FAILED.equals(status)) {
            return "订单支付失败";
        } else if (RESULT_REPEAT.equals(status)) {
            return "重复请求，请勿重复支付";
        } else if (RESULT_CANCEL.equals(status)) {
            return "支付已取消";
        } else if (RESULT_NETWORK_ERROR.equals(status)) {
            return "网络连接出错，请稍后再试";
        } else if (RESULT_UNKNOWN.equals(status)) {
            return "支付结果未知，请查询订单状态";
        }
        // An unrecognised code uses Alipay's message when it is non-empty. Otherwise the code is
        // appended: status "7000" with an empty message gives 支付失败(7000), and a null status gives
        // 支付失败(null).
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "支付失败(" + status + ")";
    }
}
