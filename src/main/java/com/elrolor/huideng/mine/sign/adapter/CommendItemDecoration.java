/*
 * Spaces the CommendGoodsAdapter grid: the full-width header gets a 1px bottom gap, while goods
 * items get unequal left and right gutters by column and a bottom gap. The column is taken from
 * adapter.isEven, and the bottom gap comes from an optional GetDecorationSize callback.
 */
package com.elrolor.huideng.mine.sign.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.xutils.common.util.DensityUtil;

public class CommendItemDecoration extends RecyclerView.ItemDecoration {
    CommendGoodsAdapter adapter;
    private GetDecorationSize getDecorationSize;

    private Paint paint1, paint2;

    public CommendItemDecoration(CommendGoodsAdapter adapter, GetDecorationSize getDecorationSize) {
        this.adapter = adapter;
        this.getDecorationSize = getDecorationSize;
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(Color.parseColor("#FFE3E3E3"));
        paint1.setStyle(Paint.Style.FILL);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#FFE3E3E3"));
        paint2.setStyle(Paint.Style.FILL);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int spanSize = adapter.getSpanSize(position);
        // A span of 2 means the header, which gets only a bottom gap and no side insets.
        if (spanSize == 2) {
            outRect.bottom = 1;
        } else {
            // The outer edge gets 12dp and the inner edge 6dp, so two neighbouring cells add up to
            // a 12dp gap, matching the outer margins.
            if (adapter.isEven(position)) {
                // 偶数个，左边宽一些
                outRect.left = DensityUtil.dip2px(12);
                outRect.right = DensityUtil.dip2px(6);
            } else {
                // 奇数个，右边宽一些
                outRect.right = DensityUtil.dip2px(12);
                outRect.left = DensityUtil.dip2px(6);
            }
            if (getDecorationSize != null) {
                // A size of 0 falls back to 1px; getSize is called twice, so it should return the
                // same value for the same position.
                outRect.bottom = getDecorationSize.getSize(position) != 0 ? getDecorationSize.getSize(position) : 1;
            } else {
                outRect.bottom = 1;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * Returns the bottom gap in pixels for an adapter position; 0 means the 1px default.
     */
    public interface GetDecorationSize {
        int getSize(int position);
    }
}
