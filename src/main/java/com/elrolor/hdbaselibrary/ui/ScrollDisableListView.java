/*
 * Makes a ListView report the height of all its rows by measuring it against a very large AT_MOST
 * limit.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的 ListView：高度展开到全部条目，用于嵌在 ScrollView 等可滚动布局里
 */
public class ScrollDisableListView extends ListView {

    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, and
        // AT_MOST lets ListView measure every row up to it instead of fitting the parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 数据变化后按条目重新计算高度
     */
    public void setHeightOnChildren() {
        ListViewConfigUtil.setListViewHeightBasedOnChildren(this);
    }
}
