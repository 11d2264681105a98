package com.elrolor.hdbaselibrary.retrofit.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * 标准 Base64（RFC 4648 字母表，带 = 补位，不换行），文本按 UTF-8 处理。
 * 请求参数与返回的 data 都用它编码。
 */
public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] INDEX = new int[128];

    static {
        for (int i = 0; i < INDEX.length; i++) {
            INDEX[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            INDEX[ALPHABET[i]] = i;
        }
    }

    private Base64() {
    }

    /**
     * 把字符串按 UTF-8 编码成 Base64，null 返回 null。
     */
    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        return encode(data.getBytes(UTF_8));
    }

    private static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder((bytes.length + 2) / 3 * 4);
        for (int i = 0; i < bytes.length; i += 3) {
            int b0 = bytes[i] & 0xff;
            int b1 = i + 1 < bytes.length ? bytes[i + 1] & 0xff : 0;
            int b2 = i + 2 < bytes.length ? bytes[i + 2] & 0xff : 0;
            sb.append(ALPHABET[b0 >> 2]);
            sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            sb.append(i + 1 < bytes.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            sb.append(i + 2 < bytes.length ? ALPHABET[b2 & 0x3f] : '=');
        }
        return sb.toString();
    }

    /**
     * 把 Base64 解码成 UTF-8 字符串，null 返回 null。
     * 空白与换行会被忽略；不是合法 Base64、或解出的不是合法 UTF-8 文本时抛 IllegalArgumentException。
     */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = decodeToBytes(data);
        try {
            return UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes))
                    .toString();
        } catch (CharacterCodingException e) {
            throw new IllegalArgumentException("not utf-8 text", e);
        }
    }

    private static byte[] decodeToBytes(String data) {
        StringBuilder clean = new StringBuilder(data.length());
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (!Character.isWhitespace(c)) {
                clean.append(c);
            }
        }
        int len = clean.length();
        if (len % 4 != 0) {
            throw new IllegalArgumentException("bad base64 length: " + len);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(len / 4 * 3);
        for (int i = 0; i < len; i += 4) {
            int pad = 0;
            int n = 0;
            for (int j = 0; j < 4; j++) {
                char c = clean.charAt(i + j);
                int v;
                if (c == '=') {
                    // 补位只能出现在最后一组的末尾
                    if (i + 4 != len || j < 2) {
                        throw new IllegalArgumentException("bad base64 padding");
                    }
                    pad++;
                    v = 0;
                } else {
                    if (pad > 0 || c >= 128 || INDEX[c] < 0) {
                        throw new IllegalArgumentException("bad base64 char: " + c);
                    }
                    v = INDEX[c];
                }
                n = (n << 6) | v;
            }
            out.write((n >> 16) & 0xff);
            if (pad < 2) {
                out.write((n >> 8) & 0xff);
            }
            if (pad < 1) {
                out.write(n & 0xff);
            }
        }
        return out.toByteArray();
    }
}
