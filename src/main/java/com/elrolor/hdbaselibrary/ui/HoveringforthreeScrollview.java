/*
 * Extends the hovering scroll view to a three-button bar with its own listener, and on every
 * scroll change reports whether the bottom of the content is in view.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 三个标签的悬停 ScrollView，另外在滚动到底部时回调 OnScrollToBottomListener（用于加载下一页）。
 */
public class HoveringforthreeScrollview extends HoveringScrollview {
    /**
     * Separate from the parent's listener; the onHoverButtonClick override below consults only
     * this one.
     */
    private OnButtonListener listener;
    private OnScrollToBottomListener onScrollToBottomListener;

    public HoveringforthreeScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides the parent's setListener, because it takes this class's
     * three-method interface.
     */
    public void setListener(OnButtonListener listener) {
        this.listener = listener;
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onHoverButtonClick(int index) {
        if (listener == null) return;
        if (index == 0) listener.onFirstClick();
        else if (index == 1) listener.onSecondClick();
        else if (index == 2) listener.onThirdClick();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollToBottomListener != null) {
            // Bottom when scroll offset plus visible height reaches the child's height, e.g. 1200
            // + 800 >= 2000; every other scroll change reports false.
            boolean isBottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
            onScrollToBottomListener.onScrollBottomListener(isBottom);
        }
    }

    public interface OnButtonListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
