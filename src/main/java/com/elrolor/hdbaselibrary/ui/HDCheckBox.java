/*
 * Holds a boolean check and shows one of two drawables for it; setChecked is the one place both
 * change, so image and state stay in step.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elrolor.hdbaselibrary.R;

/**
 * 图片式勾选框：选中与未选中各一张图。
 * 没有设置点击监听时点击自身切换状态；设置了监听则由监听决定（调用 setChecked）。
 * 布局里写 android:clickable="false" 时不响应点击，点击交给父布局。
 */
public class HDCheckBox extends AppCompatImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private boolean check;

    public HDCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:clickable straight from the XML attributes, using true when it is absent.
        setClickable(attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true));
        setChecked(false);
    }

    @Override
    public boolean performClick() {
        // Toggles only when no click listener is attached; with one attached, the state stays
        // until the listener calls setChecked.
        if (!hasOnClickListeners()) setChecked(!check);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        this.check = checked;
        setImageResource(check ? R.drawable.hd_ui_checkbox_on : R.drawable.hd_ui_checkbox_off);
    }

    public boolean isCheck() {
        return check;
    }
}
