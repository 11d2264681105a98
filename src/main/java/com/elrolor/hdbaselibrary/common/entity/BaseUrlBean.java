/*
 * Holds a single address in url_, with a getter and a setter.
 */
package com.elrolor.hdbaselibrary.common.entity;

/**
 * 只有一个地址的数据，如上传后文件的网络地址
 */
public class BaseUrlBean {

    private String url_;

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }
}
