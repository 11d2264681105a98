/*
 * Read-only pair of an upload token and a URL prefix; nothing in this class sets either field.
 */
package com.elrolor.hdbaselibrary.common.entity;

/**
 * 获取上传 token 接口的返回：上传凭证 token，以及上传后文件地址的前缀 url
 */
public class ConfigBean {

    private String token;

    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
