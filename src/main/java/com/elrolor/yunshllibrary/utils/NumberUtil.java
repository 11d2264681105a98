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
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多两位小数，去掉末尾的 0，例如 12.50 -> "12.5"，12.00 -> "12"
     */
    public static String double2StringAdaptive(double d) {
        BigDecimal value = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    /**
     * 字符串转 double，无法解析时返回 0
     */
    public static double string2double(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 金额输入过滤：只能输入数字和一个小数点，小数点后最多 pointLength 位，总长度不超过 maxLength
     */
    public static InputFilter get2NumPoint(final int pointLength, final int maxLength) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                if (result.isEmpty()) {
                    return null;
                }
                if (result.length() > maxLength) {
                    return "";
                }
                int point = result.indexOf('.');
                if (point != result.lastIndexOf('.')) {
                    return "";
                }
                if (point == 0) {
                    return "";
                }
                for (int i = 0; i < result.length(); i++) {
                    char c = result.charAt(i);
                    if (c != '.' && (c < '0' || c > '9')) {
                        return "";
                    }
                }
                if (point > 0 && result.length() - point - 1 > pointLength) {
                    return "";
                }
                return null;
            }
        };
    }
}
