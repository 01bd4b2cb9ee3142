/*
 * Hashes text to a lowercase hex MD5 string by encoding it, digesting it and mapping each digest
 * byte to two hex characters.
 */
package com.zaltezo.consumermall.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字符串按UTF-8编码后的MD5，32位小写十六进制；null按空串计算
     */
    public static String getMD5Code(String source) {
        byte[] bytes = (source == null ? "" : source).getBytes(Charset.forName("UTF-8"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte yields two chars, high nibble first; the mask undoes sign extension,
                // e.g. byte 0xA5 (-91) >> 4 is -6, and -6 & 0x0f is 10, giving 'a', then 0x05
                // gives '5'.
                out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides MD5
            throw new IllegalStateException(e);
        }
    }
}
