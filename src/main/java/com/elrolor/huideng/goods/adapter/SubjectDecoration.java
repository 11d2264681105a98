/*
 * Adds spacing around subject grid cells, using SubjectAdapter's span size and parity for each
 * position. The header gets only an 8dp bottom gap; goods cells get 8dp on one side, 4dp on the
 * other and 8dp below.
 */
package com.elrolor.huideng.goods.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.xutils.common.util.DensityUtil;

public class SubjectDecoration extends RecyclerView.ItemDecoration {
    SubjectAdapter adapter;

    public SubjectDecoration(SubjectAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public SubjectDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int spanSize = adapter.getSpanSize(position);
        if (spanSize == 2) { //Header
            outRect.bottom = DensityUtil.dip2px(8);
        } else {
            // In a two-column grid, position 1 (odd) gets 8dp left and 4dp right, and position 2
            // (even) gets 4dp left and 8dp right. The outer edges therefore get 8dp, and the gap
            // between two cells is 4 + 4 = 8dp.
            if (adapter.isEven(position)) {
                outRect.left = DensityUtil.dip2px(4);
                outRect.right = DensityUtil.dip2px(8);
            } else {
                outRect.right = DensityUtil.dip2px(4);
                outRect.left = DensityUtil.dip2px(8);
            }

            outRect.bottom = DensityUtil.dip2px(8);
        }
    }
}
