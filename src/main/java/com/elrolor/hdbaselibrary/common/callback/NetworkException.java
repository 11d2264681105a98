/*
 * Tags an IOException with a numeric code, so ElroLorAction can tell a lost login (code 1) from
 * other network failures.
 */
package com.elrolor.hdbaselibrary.common.callback;

import java.io.IOException;

/**
 * 网络层的异常：code 1 未登录或登录失效（401），2 无法连接服务器，3 服务器响应超时。
 */
public class NetworkException extends IOException {

    private int code;

    public NetworkException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
