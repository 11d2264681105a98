package com.elrolor.hdbaselibrary.photovideo.interfaces;

/**
 * ProductImageUploadView 的操作回调。
 */
public interface OnActionListener {

    /**
     * 点击了第 position 张图片
     */
    void onItemClick(int position);

    /**
     * 点击了第 position 张图片的删除按钮；由调用方从列表中删掉后再 setData
     */
    void onItemDelete(int position);

    /**
     * 点击了“添加”格
     */
    void onAddMoreClick();

    /**
     * 拖动改变了图片顺序（列表已按新顺序排好）
     */
    void onItemPositionChange();
}
