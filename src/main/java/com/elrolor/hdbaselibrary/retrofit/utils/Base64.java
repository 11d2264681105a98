package com.elrolor.hdbaselibrary.retrofit.utils;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 标准 Base64（带 = 补位，不换行），文本按 UTF-8 处理，编解码交给 android.util.Base64。
 * 请求参数与返回的 data 都用它编码。
 */
public class Base64 {

    /** 字母表内的字符，末尾至多两个 = ；android.util.Base64 解码时会跳过非法字符，所以先在这里校验 */
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]*={0,2}");

    private Base64() {
    }

    /**
     * 把字符串按 UTF-8 编码成 Base64
     */
    public static String encode(String data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return android.util.Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * 把 Base64 解码成 UTF-8 字符串，空白与换行会被忽略。
     * 不是合法 Base64、或解出的不是合法 UTF-8 文本时抛 IllegalArgumentException（ElroLorResult 靠它区分明文）。
     */
    public static String decode(String data) {
        String clean = data.replaceAll("\\s", "");
        // After whitespace is removed, the length must be a multiple of 4, so a 6-character input
        // is rejected even if every character is valid.
        if (clean.length() % 4 != 0 || !BASE64.matcher(clean).matches()) {
            throw new IllegalArgumentException("not base64 text");
        }
        byte[] bytes = android.util.Base64.decode(clean, android.util.Base64.NO_WRAP);
        try {
            // newDecoder() 遇到非法字节会报错，不会替换成 �
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // Callers only need to catch IllegalArgumentException, whichever check failed.
            throw new IllegalArgumentException("not utf-8 text", e);
        }
    }
}
