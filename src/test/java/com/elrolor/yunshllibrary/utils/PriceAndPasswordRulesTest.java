/*
 * Checks the number and text helpers. double2String always shows two decimals, and
 * double2StringAdaptive drops trailing zeros. string2double gives 0 for text it cannot parse.
 * md5Lower returns a lowercase hex digest. isEmpty, isNotEmpty and equals accept null without
 * throwing.
 */
package com.elrolor.yunshllibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceAndPasswordRulesTest {

    @Test
    public void pricesShowTwoDecimalsOrDropTrailingZeros() {
        // 1299 becomes "1299.00" and 12.9 becomes "12.90": always two decimals.
        assertEquals("1299.00", NumberUtil.double2String(1299));
        assertEquals("12.90", NumberUtil.double2String(12.9));
        // 12.50 loses its trailing zero, and 12.00 loses the point as well.
        assertEquals("12.5", NumberUtil.double2StringAdaptive(12.50));
        assertEquals("12", NumberUtil.double2StringAdaptive(12.00));
        // Unparsable text yields 0 instead of an exception; the delta of 0 demands exactly 0.
        assertEquals(0, NumberUtil.string2double("abc"), 0);
    }

    @Test
    public void passwordsGoAsLowerMd5AndTextChecksTreatBlankAsEmpty() {
        // The expected value is the digest of "123456" as 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", TextUtil.md5Lower("123456"));
        // Both "" and null count as empty.
        assertTrue(TextUtil.isEmpty(""));
        assertTrue(TextUtil.isEmpty(null));
        assertFalse(TextUtil.isNotEmpty(null));
        assertTrue(TextUtil.equals("3", "3"));
        // A null first argument gives false rather than an exception.
        assertFalse(TextUtil.equals(null, "3"));
    }
}
