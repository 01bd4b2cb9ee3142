/*
 * Checks WeChat Pay signing. An order request becomes XML with a 32-character nonce, an escaped
 * body and an MD5 sign over its fields sorted by name with the key appended. A prepay answer
 * parsed from XML yields a pay entry whose sign is built the same way over appid, noncestr,
 * package, partnerid, prepayid and timestamp.
 */
package com.zaltezo.pay.tmp;

import com.zaltezo.pay.core.weixin.WXPayEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayImplTest {

    /**
     * Uppercase hex MD5 of the UTF-8 bytes, zero-padded to 32 digits, the form the sign is
     * compared in.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void requestsAreSignedOverSortedFieldsWithTheKey() throws Exception {
        WXOrderPortalRequest r = new WXOrderPortalRequest();
        r.appId = "wx1";
        r.mchId = "m1";
        r.outTradeNo = "o1";
        r.appSecret = "K";
        r.body = "A&B";
        r.totalFee = "990";
        String xml = r.createPortal();
        Matcher nonce = Pattern.compile("<nonce_str>(\\w{32})</nonce_str>").matcher(xml);
        // The body is escaped in the XML but signed raw, as A&B.
        assertTrue(xml, nonce.find() && xml.contains("<body>A&amp;B</body>"));
        // appSecret K is appended as key after the sorted fields, and trade_type APP is added by
        // the request itself.
        assertTrue(xml, xml.contains("<sign>" + md5("appid=wx1&body=A&B&mch_id=m1&nonce_str=" + nonce.group(1)
                + "&out_trade_no=o1&total_fee=990&trade_type=APP&key=K") + "</sign>"));

        // Both CDATA and plain elements are read; create takes 123 as the timestamp and K as the
        // key.
        WXPayEntry entry = WXPayImpl.valueOf("<xml><appid><![CDATA[wx1]]></appid><mch_id>m1</mch_id>"
                + "<nonce_str>n1</nonce_str><prepay_id>p1</prepay_id></xml>").create("123", "K");
        assertEquals("p1", entry.prepayId);
        assertEquals(md5("appid=wx1&noncestr=n1&package=Sign=WXPay&partnerid=m1&prepayid=p1&timestamp=123&key=K"),
                entry.sign);
    }
}
