/*
 * Checks the payment order helpers. It builds trade numbers for Alipay and WeChat from an order
 * number and a fixed time. It also builds an Alipay order string whose parameters are sorted by
 * name and URL-encoded, then checks that the RSA2 signature on the end verifies with the public
 * half of a fresh key.
 */
package com.zaltezo.pay.pre;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoUtil2_0Test {
    /**
     * Calendar months count from 0, so 4 is May: 2019-05-01 01:02:03 in the default zone.
     */
    private final Date time = new GregorianCalendar(2019, 4, 1, 1, 2, 3).getTime();

    @Test
    public void tradeNumbersKeepEachPlatformsFormat() {
        // Alipay: the order number without its dash, then _ and the time as yyyyMMddHHmmss.
        assertEquals("20190501A_20190501010203", OrderInfoUtil2_0.createAlipayOutTradeNo("2019-0501A", time));
        // WeChat: the merchant id, then the date; 03723 equals the 3723 seconds of 01:02:03 past
        // midnight, and 34 is the order number's last two digits.
        assertEquals("1500000001" + "20190501" + "03723000" + "34",
                OrderInfoUtil2_0.createWXOutTradeNo("201905011234", "1500000001", time));
        // A 20-character merchant id would push the result past 32, yet it stays 32 long, so the
        // result is cut to that length.
        assertEquals(32, OrderInfoUtil2_0.createWXOutTradeNo("7", "ABCDEFGHIJ1500000001", time).length());
    }

    @Test
    public void orderInfoIsSortedEncodedAndSignedWithRsa2() throws Exception {
        // A new key pair each run; the private half goes in as Base64, the form the app key takes.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PayInfo info = new PayInfo();
        info.setAppId("2019");
        info.setSubject("购买商品");
        info.setTotal_amount("9.90");
        info.setOut_trade_no("A_1");
        info.setAppPrivateKey(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
        String order = OrderInfoUtil2_0.createOrderInfo(info, time);
        // The signature is the last parameter; everything before it, once decoded, is the signed
        // content.
        int at = order.lastIndexOf("&sign=");
        String content = URLDecoder.decode(order.substring(0, at), "UTF-8");
        // Parameters come in name order, with the time as yyyy-MM-dd HH:mm:ss; biz_content holds
        // the amount, subject, trade number and a fixed 30m timeout.
        assertEquals("app_id=2019&biz_content={\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"9.90\",\"subject\":\"购买商品\",\"out_trade_no\":\"A_1\"}&charset=utf-8"
                + "&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=2019-05-01 01:02:03"
                + "&version=1.0", content);
        Signature verify = Signature.getInstance("SHA256WithRSA");
        verify.initVerify(keys.getPublic());
        verify.update(content.getBytes("UTF-8"));
        // The sign value is URL-decoded, then Base64-decoded, and verified with SHA256WithRSA over
        // the decoded content.
        assertTrue(verify.verify(Base64.decode(URLDecoder.decode(order.substring(at + 6), "UTF-8"), 0)));
    }
}
