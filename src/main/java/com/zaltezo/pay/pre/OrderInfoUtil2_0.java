/*
 * Builds merchant trade numbers for both payment channels and the signed Alipay order string.
 * createOrderInfo turns a PayInfo into a sorted parameter map. It signs the unencoded joined form
 * with the RSA private key, then writes the URL-encoded form with the encoded signature appended
 * last. Each public method has a package-level twin that takes the time as an argument; the public
 * one passes the current Date.
 */
package com.zaltezo.pay.pre;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 生成支付用的商户订单号和支付宝订单信息（alipay.trade.app.pay，签名方式RSA2）
 */
public class OrderInfoUtil2_0 {

    private static final String CHARSET = "utf-8";
    private static final String SIGN_ALGORITHM = "SHA256WithRSA";
    /**
     * 支付宝商户订单号最长64位
     */
    private static final int ALIPAY_TRADE_NO_MAX = 64;
    /**
     * 微信商户订单号最长32位
     */
    private static final int WX_TRADE_NO_MAX = 32;

    private OrderInfoUtil2_0() {/*cannot be instantiated*/}

    /**
     * 支付宝商户订单号：订单号 + "_" + 下单时间(yyyyMMddHHmmss)。
     * 同一订单每次发起支付的编号不同（重新支付、改用余额组合支付时金额会变），最后一个"_"之前仍是订单号。
     * 只保留字母、数字和下划线，超过64位时从订单号的开头截掉。
     */
    public static String createAlipayOutTradeNo(String orderSn) {
        return createAlipayOutTradeNo(orderSn, new Date());
    }

    static String createAlipayOutTradeNo(String orderSn, Date time) {
        // Null becomes empty, and every character other than letters, digits and underscore is
        // removed before the length check.
        String sn = orderSn == null ? "" : orderSn.replaceAll("[^0-9A-Za-z_]", "");
        String suffix = "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time);
        // For four-digit years the suffix is 15 characters ('_' plus 14 digits), leaving 49 for
        // the order number; for example, a 60-character number keeps only its last 49 characters.
        int room = ALIPAY_TRADE_NO_MAX - suffix.length();
        if (sn.length() > room) {
            sn = sn.substring(sn.length() - room);
        }
        return sn + suffix;
    }

    /**
     * 微信商户订单号，按微信建议的格式：商户号 + 日期(yyyyMMdd) + 10位当天不重复的数字。
     * 10位数字是当天已过的毫秒数(8位)加上订单号最后2位数字，订单号本身另由 attach 传给微信。
     * 超过32位时从商户号的开头截掉。
     */
    public static String createWXOutTradeNo(String orderSn, String mchId) {
        return createWXOutTradeNo(orderSn, mchId, new Date());
    }

    static String createWXOutTradeNo(String orderSn, String mchId, Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        // Milliseconds since local midnight run from 0 to 86,399,999, which fits the eight digits
        // of %08d; for example, 13:05:07.250 gives 47,107,250.
        long millisOfDay = ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
                + calendar.get(Calendar.SECOND)) * 1000L + calendar.get(Calendar.MILLISECOND);
        String digits = orderSn == null ? "" : orderSn.replaceAll("[^0-9]", "");
        // Takes the last two digits, or left-pads a shorter run with zeros: '7' becomes '07', and
        // no digits at all gives '00'.
        String tail = digits.length() >= 2 ? digits.substring(digits.length() - 2)
                : String.format(Locale.US, "%2s", digits).replace(' ', '0');
        // The suffix is 8 + 8 + 2 = 18 digits, which leaves 14 characters for the merchant id.
        String suffix = new SimpleDateFormat("yyyyMMdd", Locale.US).format(time)
                + String.format(Locale.US, "%08d", millisOfDay) + tail;
        // Only letters and digits of the merchant id are kept; a longer id keeps its last 14
        // characters.
        String mch = mchId == null ? "" : mchId.replaceAll("[^0-9A-Za-z]", "");
        int room = WX_TRADE_NO_MAX - suffix.length();
        if (mch.length() > room) {
            mch = mch.substring(mch.length() - room);
        }
        return mch + suffix;
    }

    /**
     * 支付宝订单信息：参数按名字排序，值做URL编码，末尾附上 sign（对未编码的 "名=值&..." 用应用私钥做RSA2签名）。
     * 私钥为空或无效时签不了名，订单信息里就没有 sign（支付宝会拒绝这样的订单）。
     */
    public static String createOrderInfo(PayInfo payInfo) {
        return createOrderInfo(payInfo, new Date());
    }

    static String createOrderInfo(PayInfo payInfo, Date time) {
        Map<String, String> params = buildOrderParamMap(payInfo, time);
        String sign = sign(buildSignContent(params), payInfo.getAppPrivateKey());
        StringBuilder sb = new StringBuilder(buildOrderParam(params));
        // sign is appended after the sorted parameters, and its Base64 characters such as '+' and
        // '/' are URL-encoded like the other values.
        if (sign != null) {
            sb.append("&sign=").append(encode(sign));
        }
        return sb.toString();
    }

    /**
     * 订单参数（公共参数 + biz_content），按参数名排序
     */
    static Map<String, String> buildOrderParamMap(PayInfo payInfo, Date time) {
        JsonObject biz = new JsonObject();
        // Every order gets a 30-minute expiry and the app payment product code; the four caller
        // fields below are added only when they are non-empty.
        biz.addProperty("timeout_express", "30m");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        addIfPresent(biz, "total_amount", payInfo.getTotal_amount());
        addIfPresent(biz, "subject", payInfo.getSubject());
        addIfPresent(biz, "body", payInfo.getBody());
        addIfPresent(biz, "out_trade_no", payInfo.getOut_trade_no());

        // The TreeMap keeps keys in name order. A null app id still gets a key, but it never
        // appears in the output because both builders skip empty values.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", payInfo.getAppId());
        params.put("biz_content", biz.toString());
        params.put("charset", CHARSET);
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        if (!TextUtils.isEmpty(payInfo.getNotifyUrl())) {
            params.put("notify_url", payInfo.getNotifyUrl());
        }
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time));
        params.put("version", "1.0");
        return params;
    }

    /**
     * biz_content 里不写空的字段（如没有商品描述时不写 body）
     */
    private static void addIfPresent(JsonObject biz, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            biz.addProperty(name, value);
        }
    }

    /**
     * 待签名内容：排序后的 "名=值"（不编码）用 & 连接，值为空的参数不参与
     */
    static String buildSignContent(Map<String, String> params) {
        // Keys are sorted here too, so any Map passed in, not only a TreeMap, gives the same
        // order.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // '&' is written before every kept pair except the first, so a skipped empty value
            // leaves no stray separator; for example, {a=1, b=, c=3} gives a=1&c=3.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    private static String buildOrderParam(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(value));
        }
        return sb.toString();
    }

    /**
     * RSA2（SHA256WithRSA）签名，结果Base64；私钥为空或无效时返回null
     */
    static String sign(String content, String privateKey) {
        // Returns null instead of throwing, both for an empty key and, below, for any decoding,
        // key or signing failure.
        if (TextUtils.isEmpty(privateKey)) {
            return null;
        }
        try {
            // The key must be the Base64 of a PKCS#8-encoded RSA private key; the signature comes
            // back as Base64 without line wrapping, so it contains no line breaks.
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes(CHARSET));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into '+' and percent-escapes everything except letters,
            // digits and .-*_; UTF-8 is a charset every Java platform must support.
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
