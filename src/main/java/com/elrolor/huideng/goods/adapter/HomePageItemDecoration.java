/*
 * Sets the spacing around each home page item from the HomePageAdapter's span and parity answers.
 * Items spanning two columns get only a bottom gap from the GetDecorationSize callback.
 * Single-span items get side and bottom margins chosen by isEven.
 */
package com.elrolor.huideng.goods.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.xutils.common.util.DensityUtil;

/**
 * 首页分割线
 */
public class HomePageItemDecoration extends RecyclerView.ItemDecoration {
    HomePageAdapter adapter;
    private GetDecorationSize getDecorationSize;
    private Paint paint1, paint2;

    public HomePageItemDecoration(HomePageAdapter adapter, GetDecorationSize getDecorationSize) {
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

    public HomePageItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int i = parent.getChildAdapterPosition(view);
        // For full-span items the callback's value is used as the bottom gap, and zero stays zero.
        // With no callback there is no gap.
        if (adapter.getSpanSize(i) == 2) {
            if (getDecorationSize != null) {
                outRect.bottom = getDecorationSize.getSize(i) != 0 ? getDecorationSize.getSize(i) : 0;
            } else {
                outRect.bottom = 0;
            }
        } else {
            // Even-flagged items get 6dp left and 12dp right, the others the mirror image; every
            // single-span item also gets 12dp below, converted to pixels through DensityUtil.
            if (adapter.isEven(i)) {
                outRect.left = DensityUtil.dip2px(6);
                outRect.right = DensityUtil.dip2px(12);
            } else {
                outRect.right = DensityUtil.dip2px(6);
                outRect.left = DensityUtil.dip2px(12);

            }
            outRect.bottom = DensityUtil.dip2px(12);
        }
    }

    /**
     * Gives the bottom gap, in pixels, for the full-span item at the given adapter position.
     */
    public interface GetDecorationSize {
        int getSize(int index);
    }
}
