/*
 * Computes a ListView's full height by creating and measuring every adapter item, then writes that
 * height into the view's layout params.
 */
package com.elrolor.hdbaselibrary.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 嵌在可滚动布局里时，按全部条目的高度设置它的高度
 */
public class ListViewConfigUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // 适配器还没设置时（数据先于 setAdapter 刷新）不处理
        if (adapter == null) return;
        // 还没布局时宽度为 0，按屏幕宽度量
        int width = listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        // UNSPECIFIED height lets each item report its natural height, while width is capped at
        // the list's width.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is created for each item, with no convertView reuse.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 100 px, 2 px dividers and 10 + 10 padding
        // give 300 + 4 + 20 = 324; an empty adapter leaves just the padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
