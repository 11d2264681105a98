/*
 * Receives the long-pressed row's view and its layout position at the time of the press.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.view.View;

/**
 * 列表项长按
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
