/*
 * Formats doubles as money strings by rounding half-up to two places with BigDecimal. Parses
 * strings to double with 0 for bad input. Builds an EditText InputFilter that accepts an edit only
 * if the whole resulting text still matches a decimal pattern within a length limit.
 */
package com.elrolor.yunshllibrary.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化工具（金额等）
 */
public class NumberUtil {

    /**
     * 保留两位小数，例如 12.5 -> "12.50"
     */
    public static String double2String(double d) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so 2.675 rounds to
        // "2.68". toPlainString keeps large values out of exponent form.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多两位小数，去掉末尾的 0，例如 12.50 -> "12.5"，12.00 -> "12"
     */
    public static String double2StringAdaptive(double d) {
        BigDecimal value = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // A value that rounds to zero, such as -0.001, prints as "0".
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    /**
     * 字符串转 double（忽略首尾空白），无法解析时返回 0
     */
    public static double string2double(String str) {
        try {
            // parseDouble also accepts forms like "1e3" (1000.0) and "NaN". str must be non-null:
            // null raises NullPointerException, which this catch doesn't cover.
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 金额输入过滤：只能输入数字和一个小数点（不能在开头），小数点后最多 pointLength 位，总长度不超过 maxLength
     */
    public static InputFilter get2NumPoint(final int pointLength, final int maxLength) {
        // With pointLength 2 the pattern is \d+(\.\d{0,2})?. "12." and "12.34" match; ".5" and
        // "12.345" do not.
        final String pattern = "\\d+(\\.\\d{0," + pointLength + "})?";
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would be after the edit: the part before the replaced
                // range, the new input, then the rest. Typing "4" at the end of "12.3" gives
                // "12.34".
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // An empty result is allowed so the field can be cleared. Returning null keeps the
                // edit as typed, and "" drops the whole insertion. matches must cover the entire
                // string.
                if (result.isEmpty() || (result.length() <= maxLength && result.matches(pattern))) {
                    return null;
                }
                return "";
            }
        };
    }
}
