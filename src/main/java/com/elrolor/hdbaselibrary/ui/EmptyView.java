/*
 * Builds a centred, vertically stacked placeholder by inflating view_hd_empty straight into
 * itself, so that layout's views become this LinearLayout's children.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elrolor.hdbaselibrary.R;

/**
 * 空数据占位：图标加“暂无数据”提示
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_hd_empty, this);
    }
}
