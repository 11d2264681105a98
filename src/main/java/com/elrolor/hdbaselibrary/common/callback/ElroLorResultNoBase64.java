package com.elrolor.hdbaselibrary.common.callback;

/**
 * 接口返回结果，data 为明文 JSON，直接由 Gson 解析成 T。
 */
public class ElroLorResultNoBase64<T> {

    /**
     * 1 表示成功
     */
    public int status;

    public String message;

    public T data;

    /**
     * A missing status stays 0, so the result reads as failed.
     */
    public boolean isSuccess() {
        return status == 1;
    }
}
