/*
 * Builds the signed XML body for a WeChat Pay unified order from public fields that the caller
 * sets directly. createPortal puts those fields, a fresh random nonce and the APP trade type into
 * a sorted map. It signs the map with sign and then writes it with toXml. WXPayImpl reuses sign
 * for the client-side pay parameters.
 */
package com.zaltezo.pay.tmp;

import android.text.TextUtils;

import com.zaltezo.consumermall.util.MD5;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付统一下单（pay/unifiedorder）的请求：填好字段后由 createPortal 生成签好名的xml请求体
 */
public class WXOrderPortalRequest {
    public String appId;
    /**
     * 商户号
     */
    public String mchId;
    /**
     * 商户订单号，见 OrderInfoUtil2_0.createWXOutTradeNo
     */
    public String outTradeNo;
    public String notifyUrl;
    /**
     * 商户平台的API密钥，只用来签名，不出现在请求里
     */
    public String appSecret;
    /**
     * 商品描述
     */
    public String body;
    /**
     * 总金额，单位分，整数字符串
     */
    public String totalFee;
    /**
     * 终端IP
     */
    public String spbillCreateIp;
    /**
     * 附加数据，微信原样返回给商户服务器（这里是订单号）
     */
    public String attach;

    /**
     * 统一下单的xml：各参数加上随机串 nonce_str、trade_type=APP 和签名 sign
     */
    public String createPortal() {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", appId);
        params.put("attach", attach);
        params.put("body", body);
        params.put("mch_id", mchId);
        // A UUID without its dashes is 32 hex characters and is new on each call, so each body
        // gets its own nonce and signature.
        params.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        params.put("notify_url", notifyUrl);
        params.put("out_trade_no", outTradeNo);
        params.put("spbill_create_ip", spbillCreateIp);
        params.put("total_fee", totalFee);
        params.put("trade_type", "APP");
        // Added after every other value so the signature covers them all; sign skips the sign key
        // itself.
        params.put("sign", sign(params, appSecret));
        return toXml(params);
    }

    /**
     * 微信支付签名（MD5）：值不为空的参数按名字排序拼成 "名=值&..."，末尾接 "&key=密钥"，取MD5并转大写。
     * sign 参数本身不参与。
     */
    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copied into a new TreeMap so that any Map is signed in name order; the '&' after the
        // last pair runs straight into key=, so {a=1, b=2} with key K signs 'a=1&b=2&key=K'.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()) || "sign".equals(entry.getKey())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key == null ? "" : key);
        return MD5.getMD5Code(sb.toString()).toUpperCase(Locale.US);
    }

    /**
     * 生成 &lt;xml&gt;&lt;名&gt;值&lt;/名&gt;...&lt;/xml&gt;，值为空的参数不写
     */
    static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        // Iterates in the map's own order, which is name order for the TreeMap built by
        // createPortal.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            sb.append('<').append(entry.getKey()).append('>')
                    .append(escape(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        sb.append("</xml>");
        return sb.toString();
    }

    private static String escape(String value) {
        // '&' is replaced first so that the '&' of the entities inserted afterwards is not escaped
        // again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
