/*
 * Works as GridLayoutManager, except that an IndexOutOfBoundsException during layout is logged and
 * swallowed.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 网格布局；数据在刷新前被改动时RecyclerView会抛IndexOutOfBoundsException（Inconsistency detected），
 * 这里捕获后放弃本次布局，等下一次刷新，避免崩溃。
 */
public class YunGridLayoutManager extends GridLayoutManager {

    public YunGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The layout pass is abandoned, so the list may show stale or missing rows until the
            // next layout.
            Log.e("YunGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
