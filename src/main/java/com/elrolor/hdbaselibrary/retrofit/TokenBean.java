package com.elrolor.hdbaselibrary.retrofit;

/**
 * 刷新 token 接口返回的数据
 */
public class TokenBean {

    /**
     * Gson matches these names, trailing underscore included, to the response keys, so renaming
     * breaks the mapping.
     */
    public String token_;

    public String refresh_token_;
}
