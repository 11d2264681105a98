package com.elrolor.hdbaselibrary.common.callback;

import com.elrolor.hdbaselibrary.retrofit.utils.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * 接口返回结果。status 为 1 表示成功，message 为服务器的提示。
 * data 一般是 JSON 经 Base64 编码后的字符串（与 ParamsAndResultUtil 编码参数的方式相同），
 * 也可能是不经编码的明文（普通字符串或 JSON）。用 getData(Type) 解析成 T，解析结果会留在 data 中，
 * 之后 getData() 直接取到解析好的值；没解析过时 getData() 取到的是原样的 data。
 */
public class ElroLorResult<T> {

    /**
     * One shared Gson is enough because Gson holds no per-call state.
     */
    private static final Gson GSON = new Gson();

    /**
     * 1 表示成功
     */
    public int status;

    public String message;

    public Object data;

    /**
     * data 是否已经解析成 T
     */
    private transient boolean parsed;

    /**
     * A missing status stays 0, so it counts as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public boolean haveData() {
        return data != null;
    }

    /**
     * 把 data 解析成 type 指定的类型，并保存解析结果；重复调用直接返回上次的结果。
     * data 为 Base64 时先解码再按 JSON 解析；不是 Base64（或解码后无法解析）时按明文解析。
     */
    @SuppressWarnings("unchecked")
    public T getData(Type type) {
        // Once parsed, type is ignored and the first result comes back, so parse each result with
        // a single type. Null data returns null and stays unparsed.
        if (parsed || data == null) {
            return (T) data;
        }
        Object value;
        // With String.class the decoded text is stored, so a later getDataStr returns it
        // unchanged.
        if (type == String.class) {
            value = getDataStr();
        } else if (data instanceof String) {
            value = parse((String) data, type);
        } else {
            // 明文 JSON 对象或数组，Gson 先读成了 Map/List
            value = GSON.fromJson(GSON.toJsonTree(data), type);
        }
        data = value;
        parsed = true;
        return (T) value;
    }

    /**
     * 返回 data 本身（解析过则为解析结果）
     */
    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }

    /**
     * 以字符串取 data，不按类型解析：Base64 的解码成文本（JSON 字符串去掉引号），明文原样返回。
     */
    public String getDataStr() {
        if (data == null) {
            return null;
        }
        if (!(data instanceof String)) {
            // Non-string data, including a parsed T, is turned back into JSON text.
            return GSON.toJson(data);
        }
        String raw = (String) data;
        // Data parsed as String is already decoded; decoding it again would corrupt it.
        if (parsed) {
            return raw;
        }
        String decoded = decodeBase64(raw);
        if (decoded == null) {
            return raw;
        }
        try {
            JsonElement element = new JsonParser().parse(decoded);
            // Decoded text "ok" in quotes comes back as ok; objects, numbers and non-JSON come
            // back as the decoded text.
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                return element.getAsString();
            }
        } catch (RuntimeException ignored) {
            // 不是 JSON，按解码后的文本返回
        }
        return decoded;
    }

    private static Object parse(String raw, Type type) {
        String decoded = decodeBase64(raw);
        if (decoded != null) {
            try {
                // Plain JSON that also happens to be valid Base64 can reach this point; when its
                // decoded form does not parse, the raw parse below takes over.
                return GSON.fromJson(decoded, type);
            } catch (RuntimeException ignored) {
                // 解码后不是 type 的 JSON，按明文解析
            }
        }
        return GSON.fromJson(raw, type);
    }

    /**
     * 不是合法 Base64 文本时返回 null
     */
    private static String decodeBase64(String raw) {
        // Only IllegalArgumentException means "not Base64"; any other exception from decode
        // propagates.
        try {
            return Base64.decode(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
