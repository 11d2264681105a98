/*
 * One block of a rich-text description. type is set only by the constructor, while content can be
 * replaced later through setContent.
 */
package com.elrolor.huidenglibrary.goods.entity;

/**
 * 图文描述中的一块：type 1 为文字，2 为图片(content 为图片路径或地址)
 */
public class GoodsDescriptionData {
    private int type;
    private String content;

    public GoodsDescriptionData(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
