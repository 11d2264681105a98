/*
 * Gates both ViewPager touch hooks on one flag, which is false by default.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager，默认不能滑动，只能通过 setCurrentItem 切换
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scanScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanScroll 是否可以手势滑动
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, super is never called and false is returned, so the pager neither
        // intercepts nor consumes touches, leaving them to children and parents.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
