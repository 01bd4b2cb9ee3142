/*
 * Parses the unified order reply into a flat map from each child of the root element to its text.
 * create then turns appid, mch_id, prepay_id and nonce_str from that map into a WXPayEntry signed
 * with the same MD5 rule as the order request. The map is filled once in valueOf and only read
 * afterwards.
 */
package com.zaltezo.pay.tmp;

import android.util.Xml;

import com.zaltezo.pay.core.weixin.WXPayEntry;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信统一下单的返回（xml）：valueOf 解析，create 据此生成调起微信支付的参数并签名
 */
public class WXPayImpl {
    /**
     * 调起支付时固定的扩展字段
     */
    public static final String PACKAGE_VALUE = "Sign=WXPay";

    private final Map<String, String> values;

    private WXPayImpl(Map<String, String> values) {
        this.values = values;
    }

    /**
     * 解析统一下单返回的xml（&lt;xml&gt;&lt;return_code&gt;...&lt;/xml&gt;），不是xml时所有字段为空
     */
    public static WXPayImpl valueOf(String xml) {
        Map<String, String> values = new HashMap<>();
        if (xml != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                // depth counts the open tags, so depth 2 means a direct child of the root; text at
                // the root or inside deeper elements is ignored.
                int depth = 0;
                String name = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        depth++;
                        name = parser.getName();
                    } else if (event == XmlPullParser.TEXT && depth == 2 && name != null) {
                        // Text is trimmed, and when an element name repeats, the last value wins;
                        // clearing name at each end tag keeps text after a closed element from
                        // being stored under that element.
                        values.put(name, parser.getText().trim());
                    } else if (event == XmlPullParser.END_TAG) {
                        depth--;
                        name = null;
                    }
                }
            } catch (Exception e) {
                // 不完整的返回：保留已经读到的字段
            }
        }
        return new WXPayImpl(values);
    }

    /**
     * 调起微信支付的参数：appid、商户号、预支付单号、随机串（用返回的 nonce_str）、时间戳、
     * package=Sign=WXPay，按微信支付的MD5规则用API密钥 key 签名
     */
    public WXPayEntry create(String timeStamp, String key) {
        WXPayEntry entry = new WXPayEntry();
        entry.appId = values.get("appid");
        entry.partnerId = values.get("mch_id");
        entry.prepayId = values.get("prepay_id");
        entry.nonceStr = values.get("nonce_str");
        entry.timeStamp = timeStamp;
        entry.packageValue = PACKAGE_VALUE;

        Map<String, String> params = new TreeMap<>();
        params.put("appid", entry.appId);
        // The signing keys are lowercase without underscores, unlike the reply's keys; the TreeMap
        // orders them appid, noncestr, package, partnerid, prepayid, timestamp.
        params.put("noncestr", entry.nonceStr);
        params.put("package", entry.packageValue);
        params.put("partnerid", entry.partnerId);
        params.put("prepayid", entry.prepayId);
        params.put("timestamp", entry.timeStamp);
        // Fields missing from the reply are null and sign skips them, so they drop out of the
        // signature instead of causing an error.
        entry.sign = WXOrderPortalRequest.sign(params, key);
        return entry;
    }
}
