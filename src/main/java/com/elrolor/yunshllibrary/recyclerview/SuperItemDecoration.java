/*
 * Adds a fixed gap after each item except the last: on the right for orientation 1, at the bottom
 * for any other value. The size and orientation are fixed when the Builder builds the decoration.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间隔（最后一项之后没有）。
 * orientation为1时是横向列表，间隔加在每项右边；其他值为纵向列表，间隔加在每项下边。
 * 用法：new SuperItemDecoration.Builder().setDividerSize(16).setOrientation(1).bulid()
 */
public class SuperItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 1;

    private final int dividerSize;
    private final int orientation;

    private SuperItemDecoration(Builder builder) {
        this.dividerSize = builder.dividerSize;
        this.orientation = builder.orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Skips views with no adapter position, and the last item. With 5 items, positions 0 to 3
        // get the gap and position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        if (orientation == HORIZONTAL) {
            outRect.right = dividerSize;
        } else {
            outRect.bottom = dividerSize;
        }
    }

    public static class Builder {
        /**
         * Both default to 0, so an unset size adds no gap and an unset orientation means vertical.
         */
        private int dividerSize;
        private int orientation;

        /**
         * 间隔大小，单位px
         */
        public Builder setDividerSize(int dividerSize) {
            this.dividerSize = dividerSize;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public SuperItemDecoration bulid() {
            return new SuperItemDecoration(this);
        }
    }
}
