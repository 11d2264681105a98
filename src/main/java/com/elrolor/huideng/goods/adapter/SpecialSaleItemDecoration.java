/*
 * Adds spacing around the cells of the special-sale grid, asking SpecialSaleAdapter whether a
 * position is the header and which side of the grid it falls on. The header gets only a bottom
 * gap, taken from the size callback. Goods cells get 12dp on one side, 6dp on the other, and a
 * bottom gap of at least 1px.
 */
package com.elrolor.huideng.goods.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;

import org.xutils.common.util.DensityUtil;

public class SpecialSaleItemDecoration extends RecyclerView.ItemDecoration {
    SpecialSaleAdapter adapter;
    /**
     * Supplies the bottom gap for each adapter position.
     */
    private CommendItemDecoration.GetDecorationSize getDecorationSize;
    private Paint paint1, paint2;

    public SpecialSaleItemDecoration(SpecialSaleAdapter adapter, CommendItemDecoration.GetDecorationSize getDecorationSize) {
        super();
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

    public SpecialSaleItemDecoration() {
        super();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int spanSize = adapter.getSpanSize(position);
        if (spanSize == 2) { //Header
            // The header's gap comes straight from the callback, with no 1px minimum.
            outRect.bottom = getDecorationSize.getSize(position);
        } else {
            // With a header in a two-column grid, position 1 is odd and gets 12dp left and 6dp
            // right, while position 2 gets 6dp left and 12dp right. The outer edges therefore get
            // 12dp, and two neighbours together leave 12dp between them.
            if (adapter.isEven(position)) {
                outRect.left = DensityUtil.dip2px(12);
                outRect.right = DensityUtil.dip2px(6);
            } else {
                outRect.right = DensityUtil.dip2px(12);
                outRect.left = DensityUtil.dip2px(6);
            }
            if (getDecorationSize != null) {
                // A callback value of 0 becomes 1px, and without a callback the gap is 1px.
                outRect.bottom = getDecorationSize.getSize(position) == 0 ? 1 : getDecorationSize.getSize(position);
            } else {
                outRect.bottom = 1;
            }

        }


    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }


    public interface GetDecorationSize {
        int getSize(int position);
    }
}
