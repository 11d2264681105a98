/*
 * Sets per-item spacing for the cart RecyclerView by asking CartListAdapter for each position's
 * span size and column parity. Full-width rows get a 1-pixel bottom gap. Half-width cells get a
 * wide outer margin, a narrow inner margin, and a bottom gap taken from the optional
 * GetDecorationSize callback.
 */
package com.elrolor.huideng.cart.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.xutils.common.util.DensityUtil;

public class CartItemDecoration extends RecyclerView.ItemDecoration {
    CartListAdapter adapter;
    private Paint paint1;
    private Paint paint2;

    private GetDecorationSize getDecorationSize;

    public CartItemDecoration(CartListAdapter adapter, GetDecorationSize getDecorationSize) {
        this.adapter = adapter;
        this.getDecorationSize = getDecorationSize;
        this.paint1 = new Paint();
        //抗锯齿
        paint1.setAntiAlias(true);
        //设置画笔的颜色
        paint1.setColor(Color.parseColor("#FFE3E3E3"));
        //设置画笔为填充模式（不光画线，还填充内容）
        paint1.setStyle(Paint.Style.FILL);

        this.paint2 = new Paint();
        //抗锯齿
        paint2.setAntiAlias(true);
        //设置画笔的颜色
        paint2.setColor(Color.parseColor("#FFE3E3E3"));
        //设置画笔为填充模式（不光画线，还填充内容）
        paint2.setStyle(Paint.Style.FILL);
    }

    /**
     * Leaves both the adapter and the size callback unset.
     */
    public CartItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // CartListAdapter.getSpanSize returns 2 for every row except a recommended-goods cell.
        if (adapter.getSpanSize(position) == 2) {
            outRect.bottom = 1;
        } else {
            // Even positions get 12dp on the left and 6dp on the right, and odd positions get the
            // mirror, so two neighbouring cells leave 6+6=12dp between them.
            if (adapter.isEven(position)) {
                outRect.left = DensityUtil.dip2px(12);
                outRect.right = DensityUtil.dip2px(6);
            } else {
                outRect.right = DensityUtil.dip2px(12);
                outRect.left = DensityUtil.dip2px(6);
            }
            if (getDecorationSize != null) {
                // A callback result of 0 is turned into 1, so a half-width cell always has at
                // least a 1-pixel bottom gap.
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


    /**
     * Returns the bottom gap, in pixels, for an adapter position.
     */
    public interface GetDecorationSize {
        int getSize(int position);
    }


}
