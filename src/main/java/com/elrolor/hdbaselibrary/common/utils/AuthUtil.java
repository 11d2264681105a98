/*
 * Checks account passwords against a fixed pattern.
 */
package com.elrolor.hdbaselibrary.common.utils;

import java.util.regex.Pattern;

/**
 * 账号相关的校验
 */
public class AuthUtil {

    /**
     * 6-20 位数字和字母的组合，不能全是数字或全是字母
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");

    /**
     * Example: "abc123" passes; "123456", "abcdef", "abc12" and "abc_123" fail; null gives false.
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
