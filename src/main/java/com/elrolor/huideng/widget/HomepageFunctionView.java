/*
 * Lays out a list of navigation beans as a grid of four items per row, built from nested
 * horizontal LinearLayouts rather than an adapter. setData stores the list and rebuilds every
 * child at once. Each item shows the bean's name and an icon loaded by Glide, falling back to the
 * bean's default icon. Taps on an item's content area go to the registered listener with that
 * item's list index. The listener is read at tap time, so it may be set before or after setData.
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.BaseNevigationBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 首页功能导航View
 *          若只想要一行功能，可设置高度固定
 */

public class HomepageFunctionView<T extends BaseNevigationBean> extends android.widget.LinearLayout {
    /**
     * Held by reference, so later changes to the caller's list only appear after another setData
     * call.
     */
    private List<T> mDatas;
    private Context mContext;
    private OnItemClickListener clickListener;

    public void setOnHomePageItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HomepageFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomepageFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomepageFunctionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChange();
    }

    private void notifyDataSetChange() {
        // A null or empty list returns before removeAllViews, so rows built earlier stay on
        // screen.
        if (getCount() == 0) {
            return;
        }

        removeAllViews();

        // Rounds up: 9 items give 9 / 4 = 2 with a remainder, so 3 rows, while 8 items give
        // exactly 2.
        int row = (getCount() % 4 ==0) ? (getCount() / 4) : (getCount() / 4 + 1);

        for (int i = 0; i < row; i++) {
            LinearLayout layoutRow = new LinearLayout(mContext);
            // Row height is a quarter of the screen width minus 10 px; a 1080 px wide screen gives
            // 270 - 10 = 260 px. Each item cell uses the same height.
            layoutRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(DensityUtil.getScreenWidth() / 4F - 10F )));
            layoutRow.setOrientation(HORIZONTAL);

            // Runs from i * 4 up to the smaller of i * 4 + 4 and the count, so with 9 items the
            // last row holds only index 8.
            for (int j = i * 4; j < ((i * 4 + 4 > getCount()) ?  getCount() : (i * 4 + 4)); j++) {
                final int position = j;
                // Inflated without a parent, so the cell's size is set explicitly on the next
                // line.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_function_item, null);
                view.setLayoutParams(new LayoutParams((int)(DensityUtil.getScreenWidth() / 4F), (int)(DensityUtil.getScreenWidth() / 4F - 10F )));
                LinearLayout llContent = view.findViewById(R.id.ll_item_content);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView tv_description = (TextView) view.findViewById(R.id.tv_description);

                T data = mDatas.get(position);

                tv_description.setText(data.getName());

                //设置响应
                setIconView(iv_icon, data, llContent, position);
                layoutRow.addView(view);
            }
            addView(layoutRow);
        }
    }

    /**
     * position is final so that each click listener reports the index of its own item.
     */
    private void setIconView(ImageView iv, T data, LinearLayout itemContentView, final int position) {
        Glide.with(mContext)
                .load(data.getIcon())
                .asBitmap()
                .placeholder(data.getDefaultIcon())
                .error(data.getDefaultIcon())
                .fitCenter()
                .into(iv);

        itemContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each tap, so taps before a listener is registered do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        });
    }

    private int getCount() {
        // A null list counts as zero items.
        return (mDatas == null) ? 0 : mDatas.size();
    }
}
