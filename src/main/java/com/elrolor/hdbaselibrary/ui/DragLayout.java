/*
 * Stacks two full-size pages and moves both with one shared translation, offset, kept between 0
 * (first page) and minus the layout height (second page). onInterceptTouchEvent takes a vertical
 * gesture only when the current page can scroll no further that way. onTouchEvent then moves the
 * pages with the finger. On release, settle picks a page, notifies the listener if the page
 * changed and animates offset to its rest position. The layout reads exactly two children once
 * after inflation.
 */
package com.elrolor.hdbaselibrary.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页布局：第一个子 View 是第一页，第二个子 View 接在它下面。
 * 第一页滑到底后继续上拉、第二页滑到顶后继续下拉，可拖动整页；松手时超过阈值就翻页，否则回弹。
 */
public class DragLayout extends ViewGroup {
    /** 松手后翻页需要拖过的距离 */
    private static final int DISTANCE_THRESHOLD_DP = 80;

    private View frameView1;
    private View frameView2;
    private final int touchSlop;
    private final int distanceThreshold;

    /** 两页当前的纵向偏移：0 为第一页，-高度 为第二页 */
    private float offset;
    /**
     * The page settle last chose; it sets which direction can start a drag and which threshold
     * settle applies.
     */
    private boolean nextPage;
    private boolean dragging;
    /**
     * downY is where the gesture began, used for the slop test; lastY is the previous finger
     * position, used for incremental moves.
     */
    private float downY;
    private float lastY;
    private ValueAnimator animator;
    private ShowNextPageNotifier nextPageListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 80 dp in pixels, e.g. 160 px at density 2.
        distanceThreshold = (int) (DISTANCE_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView1 = getChildAt(0);
        frameView2 = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both pages get exactly the layout's size.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        frameView1.measure(childWidth, childHeight);
        frameView2.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        frameView1.layout(0, 0, width, height);
        // The second page sits one height below the first, out of view until offset moves both up.
        frameView2.layout(0, height, width, height * 2);
    }

    private void setOffset(float value) {
        // Clamps to the two rest positions: with height 1000, -1200 becomes -1000 and 30 becomes
        // 0.
        offset = Math.max(-getHeight(), Math.min(0, value));
        frameView1.setTranslationY(offset);
        frameView2.setTranslationY(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Travel from the down point must exceed the touch slop before direction is
                // judged, so taps and jitter stay with the children.
                if (Math.abs(dy) > touchSlop) {
                    // 第一页到底继续上拉，或第二页到顶继续下拉
                    if ((!nextPage && dy < 0 && !frameView1.canScrollVertically(1))
                            || (nextPage && dy > 0 && !frameView2.canScrollVertically(-1))) {
                        dragging = true;
                        // Resetting lastY makes the pages start from where they are instead of
                        // jumping by the slop already travelled.
                        lastY = ev.getY();
                        // A running settle animation would otherwise keep overwriting offset
                        // during the drag.
                        if (animator != null) animator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claims the gesture when no child consumed the down, so later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the previous event: lastY 500 and new y 470 shift
                // offset by -30.
                setOffset(offset + ev.getY() - lastY);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        int height = getHeight();
        boolean toNext;
        if (!nextPage) {
            // From page one the pages must be pulled up past the threshold: with 160 px, offset
            // -200 flips and -100 springs back.
            toNext = offset < -distanceThreshold;
        } else {
            // From page two, height 1000 and threshold 160 give the line -840: offset -900 stays
            // on page two and -800 returns to page one.
            toNext = offset < -height + distanceThreshold;
        }
        // The listener hears only real page changes, before the animation starts.
        if (toNext != nextPage) {
            nextPage = toNext;
            if (nextPageListener != null) {
                if (toNext) nextPageListener.onDragNext();
                else nextPageListener.onDragPre();
            }
        }
        if (animator != null) animator.cancel();
        // Animates from where the finger left the pages to the chosen rest position over 300 ms,
        // going through setOffset so clamping still applies.
        animator = ValueAnimator.ofFloat(offset, toNext ? -height : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 翻到第二页时回调 onDragNext，回到第一页时回调 onDragPre
     */
    public interface ShowNextPageNotifier {
        void onDragNext();

        void onDragPre();
    }
}
