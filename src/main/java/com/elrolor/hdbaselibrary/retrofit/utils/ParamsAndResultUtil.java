/*
 * Turns request parameters into an encoded string: a raw string goes straight to Base64.encode,
 * while a map is first serialized to JSON by one shared Gson instance. Callers reach it through a
 * lazily created single instance.
 */
package com.elrolor.hdbaselibrary.retrofit.utils;

import com.google.gson.Gson;

import java.util.Map;

public class ParamsAndResultUtil {

    private static ParamsAndResultUtil instance;
    private Gson gson = new Gson();


    private ParamsAndResultUtil() { }

    public static ParamsAndResultUtil getInstance() {
        if (instance == null) {
            instance=new ParamsAndResultUtil();
        }
        return instance;
    }

    /**
     * 将普通的json转为base64的字符串
     * @param data json数据
     * @return base64格式的字符串，入参为null或空时返回null
     */
    public String getBase64Params(String data) {
        // Null or empty input returns null instead of encoding an empty string.
        if (data==null||data.length()==0) {
            return null;
        }
        return Base64.encode(data);
    }


    /**
     * 将map转为json后再转为base64的字符串
     * @param map 参数
     * @return base64格式的字符串
     */
    public String getBase64Params(Map<String, Object> map) {
        return Base64.encode(gson.toJson(map));
    }
}
