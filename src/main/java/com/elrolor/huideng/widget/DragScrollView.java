/*
 * Scroll view that lets its parent take over a vertical drag when its content already sits at the
 * edge the finger pushes toward. On the down event the intercept handler records the start point
 * and edge state; the first move past the touch slop fixes a mode, which onTouchEvent reads.
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class DragScrollView extends ScrollView {


    /**
     * Per-gesture modes: undecided, scrolled by this view, or handed to the parent; reset to idle
     * on each down event.
     */
    private static final int TOUCH_IDLE = 0;
    private static final int TOUCH_INNER_CONSIME = 1;
    private static final int TOUCH_DRAG_LAYOUT = 2;

    boolean isAtBottom;
    boolean isAtTop;

    private float downY;

    /**
     * Overwritten with the platform touch slop by the three-argument constructor, which all
     * constructors reach.
     */
    private int mTouchSlop = 4;

    private int scrollMode;

    public DragScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public DragScrollView(Context context) {
        this(context, null);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View contentView = getChildAt(0);
        contentView.setClickable(true);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            isAtBottom = isAtBottom();
            isAtTop = isAtTop();
            scrollMode = TOUCH_IDLE;
            // Blocks the parent from intercepting until the gesture direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollMode == TOUCH_IDLE) {
                float moveY = ev.getRawY();
                float delta = downY - moveY;
                if (Math.abs(delta) > mTouchSlop) {
                    // delta is positive when the finger moved up, so the content would scroll
                    // down; with a slop of 8 px, moving from 500 to 490 gives delta 10 and decides
                    // the mode.
                    if (delta > 0) {
                        //scroll down
                        if (isAtBottom) {
                            scrollMode = TOUCH_DRAG_LAYOUT;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                    } else {
                        //scroll up
                        if (isAtTop) {
                            scrollMode = TOUCH_DRAG_LAYOUT;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                    }
                    scrollMode = TOUCH_INNER_CONSIME;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollMode != TOUCH_DRAG_LAYOUT) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    private boolean isAtBottom() {
        // Allows 2 px of slack: range 2000, height 800 and scrollY 1198 give 1998 >= 1998, which
        // counts as the bottom.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }
}
