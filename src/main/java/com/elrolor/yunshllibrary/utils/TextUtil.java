/*
 * String helpers: emptiness and equality through android.text.TextUtils, a phone-number check, a
 * consecutive-character check, an MD5 hex digest through okio's ByteString, and parsing a URL's
 * query into a map.
 */
package com.elrolor.yunshllibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okio.ByteString;

/**
 * 字符串工具
 */
public class TextUtil {

    /** 11 位手机号，1 开头 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 内容相等，两者都为 null 时也相等
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isPhoneNumber(String phone) {
        // Null is false. Surrounding whitespace is ignored, and the rest must be exactly 11 digits
        // starting with 1.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 是否是连续的数字或字母，例如 123456、654321
     */
    public static boolean isConsecutiveChar(String str) {
        // str must be non-null. Empty and one-character strings are false.
        if (str.length() < 2) {
            return false;
        }
        // Compares raw char codes, so "98" and "abc" pass while "890" fails, since '0' is not '9'
        // + 1.
        int step = str.charAt(1) - str.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 2; i < str.length(); i++) {
            if (str.charAt(i) - str.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }

    /**
     * 32 位小写 md5
     */
    public static String md5Lower(String str) {
        // Hashes the UTF-8 bytes of str, so non-ASCII text gives its UTF-8 digest. hex() yields 32
        // lowercase characters.
        return ByteString.encodeUtf8(str).md5().hex();
    }

    /**
     * 取出 url 中 ? 后面的参数（已解码），url 为空时返回 null
     */
    public static HashMap<String, String> getUrlParams(String url) {
        if (isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        HashMap<String, String> map = new HashMap<>();
        // An opaque URI such as "mailto:a@b?x=1" is not hierarchical and gives an empty map, not
        // null.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // A repeated name keeps only the first value: "?a=1&a=2" maps a to "1".
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }
}
