/*
 * Pins the two input validators of ValidityUtils with accepted and rejected strings, null being
 * rejected by both.
 */
package com.zaltezo.common.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidityUtilsTest {

    @Test
    public void phoneNeedsElevenDigitsStartingWithOneAndAValidSecondDigit() {
        assertTrue(ValidityUtils.isChinaPhone("13812345678"));
        assertFalse(ValidityUtils.isChinaPhone("1381234567"));
        // It has the same length and leading 1 as the accepted number, so only its second digit,
        // 2, can make it fail.
        assertFalse(ValidityUtils.isChinaPhone("12812345678"));
        assertFalse(ValidityUtils.isChinaPhone("23812345678"));
        assertFalse(ValidityUtils.isChinaPhone("1381234567a"));
        assertFalse(ValidityUtils.isChinaPhone(null));
    }

    @Test
    public void digitAcceptsOnlyNonEmptyAsciiDigits() {
        assertTrue(ValidityUtils.isDigit("123456"));
        assertFalse(ValidityUtils.isDigit("12345a"));
        // An empty string contains no non-digit, yet it must still be rejected.
        assertFalse(ValidityUtils.isDigit(""));
        assertFalse(ValidityUtils.isDigit(null));
    }
}
