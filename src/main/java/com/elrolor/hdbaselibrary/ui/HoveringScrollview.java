/*
 * Draws a pinned copy of a tab bar once the real one scrolls above the top. isHovering finds the
 * first RadioGroup in the content, stores its bounds in tabRect and compares them with the scroll
 * position. dispatchDraw paints the bar again at the visible top. dispatchTouchEvent keeps
 * gestures that start on the copy away from the content and turns a tap into a button index for
 * onHoverButtonClick. tabRect is refreshed by isHovering, which runs before each use.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

/**
 * 带悬停标签栏的 ScrollView：内容里的第一个 RadioGroup 是标签栏，
 * 它滚出顶部后在顶部悬停一份副本；点副本上的第 n 个按钮回调 OnButtonListener。
 */
public class HoveringScrollview extends ScrollView {
    /**
     * Found lazily and cached; the search repeats only while none has been found.
     */
    private RadioGroup tabBar;
    private final Rect tabRect = new Rect();
    private final int touchSlop;
    /**
     * Decided on each down and held for the whole gesture, so every event of one gesture goes the
     * same way.
     */
    private boolean hoverTouch;
    private float downX;
    private float downY;
    private OnButtonListener listener;

    public HoveringScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnButtonListener listener) {
        this.listener = listener;
    }

    /** 标签栏副本上第 index 个按钮被点击 */
    protected void onHoverButtonClick(int index) {
        if (listener == null) return;
        // Indexes above 1 are ignored here.
        if (index == 0) listener.onFirstClick();
        else if (index == 1) listener.onSecondClick();
    }

    /**
     * Depth-first in child order, returning the view itself if it is a RadioGroup, so the first
     * one in layout order wins; null when there is none.
     */
    private static RadioGroup findRadioGroup(View view) {
        if (view instanceof RadioGroup) return (RadioGroup) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioGroup found = findRadioGroup(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 标签栏已滚出顶部，正在悬停；tabRect 是它在滚动内容中的位置 */
    private boolean isHovering() {
        if (tabBar == null) tabBar = findRadioGroup(getChildAt(0));
        if (tabBar == null || tabBar.getVisibility() != VISIBLE || tabBar.getHeight() == 0) return false;
        tabRect.set(0, 0, tabBar.getWidth(), tabBar.getHeight());
        // Moves the rect from the bar's own coordinates into this view's content coordinates
        // through every parent in between.
        offsetDescendantRectToMyCoords(tabBar, tabRect);
        // A bar whose top is at 400 in the content hovers once scrollY reaches 401.
        return getScrollY() > tabRect.top;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isHovering()) {
            canvas.save();
            // The canvas here is in scrolled content coordinates, so translating by getScrollY
            // puts the copy at the top edge of the visible area.
            canvas.translate(tabRect.left, getScrollY());
            tabBar.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Event y is relative to the visible area, so comparing it with the bar's height tests
            // whether the finger went down on the pinned copy.
            hoverTouch = isHovering() && ev.getY() < tabBar.getHeight();
            downX = ev.getX();
            downY = ev.getY();
        }
        if (hoverTouch) {
            // 悬停栏上的触摸由副本处理，不传给下面的内容
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                hoverTouch = false;
                // Counts as a tap only if the finger moved less than the touch slop on both axes.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    // Subtracting tabRect.left turns the touch x into the bar's own coordinates,
                    // which its children's left and right use.
                    int index = buttonIndexAt(ev.getX() - tabRect.left);
                    if (index >= 0) onHoverButtonClick(index);
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                hoverTouch = false;
            }
            // Consuming every event of the gesture keeps the content underneath from scrolling or
            // receiving clicks.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 横坐标 x 处是标签栏里第几个可见按钮，没有则 -1 */
    private int buttonIndexAt(float x) {
        int index = 0;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View child = tabBar.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            // Hidden buttons are neither matched nor counted: with the first child gone, a tap on
            // the third child returns 1.
            if (x >= child.getLeft() && x < child.getRight()) return index;
            index++;
        }
        return -1;
    }

    public interface OnButtonListener {
        void onFirstClick();

        void onSecondClick();
    }
}
