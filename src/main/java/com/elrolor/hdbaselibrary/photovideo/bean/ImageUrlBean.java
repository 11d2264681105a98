/*
 * One uploaded image address, with an empty constructor and one that takes the URL.
 */
package com.elrolor.hdbaselibrary.photovideo.bean;

/**
 * 一张已上传图片的地址；附件以 [{"url":"..."}] 形式的 JSON 存取。
 */
public class ImageUrlBean {

    private String url;

    public ImageUrlBean() {
    }

    public ImageUrlBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
