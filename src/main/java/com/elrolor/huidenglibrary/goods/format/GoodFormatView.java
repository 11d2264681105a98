/*
 * Lays out option labels as TextViews that wrap into horizontal rows, like a flow layout, and
 * reports taps to a listener. setData stores the beans and calls refreshView, which rebuilds every
 * row. For each label, addView measures the last row plus the new label and starts a new row when
 * the sum exceeds the available width. Each label is kept in mTextViewMap under its list index, so
 * setSelected and cancelSelected can change its state later. Styling setters such as setScale,
 * setBgResource, setTextColor and setWidth only affect labels built by the next refresh, so call
 * them before setData or notifyDataSetChange.
 */
package com.elrolor.huidenglibrary.goods.format;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huidenglibrary.R;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GoodFormatView extends android.widget.LinearLayout {

    private int textColor;

    private static final String TAG = "GoodFormatView";
    private Context mContext;

    /**
     * Stays null until setOnItemClickListener is called, and taps do nothing while it is null.
     */
    private OnItemClickListenr mListener;
    /**
     * Scales label height and text size, and any value above 1 also switches labels to the pad
     * background.
     */
    private float baseScale = 1.0f;
    private List<? extends BaseNameSelectBean> datas;
    /**
     * Maps each data index to its label, and the trailing add item is stored under index
     * datas.size().
     */
    private LongSparseArray<TextView> mTextViewMap;
    private LinearLayout mCurrentLayout;
    private List<GoodsFormatBean> goodsFormatBeanList;
    private GoodsBean goodsBean;
    private int bgResource;
    private boolean haveAddItem;
    /**
     * A value of 1 makes setSelected single-choice, and any other value uses the path limited by
     * maxSelect.
     */
    private int type = 0;
    /**
     * Stays 0 unless setMaxSelect is called, which matters for the limit check in setSelected.
     */
    private int maxSelect;
    private int isSelectnum;

    /**
     * Text of the optional trailing add item; a click counts as an add click only when the label
     * text equals this value.
     */
    private String AddlastStr = "+";
    /**
     * Layout width in pixels, where 0 means the screen width is used instead.
     */
    private int width;
    /**
     * Padding of the parent in pixels for both sides together, subtracted from each row's width
     * budget.
     */
    private int parentPadding;
    /**
     * Lower bound for measured widths in getWidth, recomputed on every refreshView.
     */
    private int minWidth;


    public GoodFormatView(Context context) {
        super(context);
        init(context);
    }

    public GoodFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public String getAddlastStr() {
        return AddlastStr;
    }

    public void setAddlastStr(String addlastStr) {
        AddlastStr = addlastStr;
    }

    public void setGoodsBean(GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }

    public void setGoodsFormatBeanList(List<GoodsFormatBean> goodsFormatBeanList) {
        this.goodsFormatBeanList = goodsFormatBeanList;
    }

    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Rebuilds the rows from the current data without clearing mTextViewMap, so map entries are
     * overwritten by index as labels are recreated.
     */
    public void notifyDataSetChange() {
        refreshView();
    }

    public void setParentPadding(float padding) {
        // The dp value is doubled before conversion, so the argument is one side's padding; for
        // example, 16 dp per side reserves 32 dp.
        this.parentPadding = DensityUtil.dip2px(padding * 2);
    }

    public void setWidth(float width) {
        this.width = DensityUtil.dip2px(width);

        LogUtils.w(TAG, "set width : " + width);
    }

    public void setScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void setData(List<? extends BaseNameSelectBean> datas) {
        // Clearing first drops labels from a previous list, so indexes past the new list's end no
        // longer resolve to old views.
        mTextViewMap.clear();
        this.datas = datas;
        refreshView();
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHaveAddItem(boolean haveAddItem) {
        this.haveAddItem = haveAddItem;
    }

    private void refreshView() {
        // Every row is removed and rebuilt, so the selection shown afterwards comes from each
        // bean's is_select_ flag.
        removeAllViews();

        int wid = width == 0 ? DensityUtil.getScreenWidth() : width;
        // This is a quarter of the width left after 57.5 dp, so about four labels fit per row. For
        // example, a 1080 px width at density 3 leaves about 907 px, giving a floor near 226 px.
        minWidth = (int) ((wid - DensityUtil.dip2px(57.5f)) / 4f);

        LogUtils.w(TAG, "minWidth : " + minWidth);

        if (getDataSize() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                // When format beans are set, the label appends the code of the format bean at the
                // same index in parentheses, so goodsFormatBeanList must be at least as long as
                // datas.
                if (goodsFormatBeanList != null && goodsFormatBeanList.size() > 0) {
                    addView(datas.get(i).getName_() + "(" + goodsFormatBeanList.get(i).getCode_() + ")",
                            datas.get(i).is_select_(), i, true);
                } else {
                    addView(datas.get(i).getName_(), datas.get(i).is_select_(), i, true);
                }
            }
        }

        // The add item takes the index just past the data, and addClickListener uses that index to
        // tell it apart from real options.
        if (haveAddItem)
            addView(getAddlastStr(), false, getDataSize(), true);
    }

    private void addView(String text, boolean isSelected, final int viewIndex, boolean can) {
        // With no rows yet the label starts the first row; after that it joins the last row or
        // opens a new one.
        if (getChildCount() == 0) {
            LogUtils.w(TAG, "第一次添加View");
            LinearLayout childrenLayout = createLinearLayout();

            TextView tv = createTextView();
            mTextViewMap.put(viewIndex, tv);
            tv.setText(text);
            if (isSelected) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
            if (can) {
                tv.setEnabled(true);
            } else {
                tv.setEnabled(false);
            }
            addClickListener(tv, viewIndex);

            childrenLayout.addView(tv);
            addView(childrenLayout);
        } else {
            //第N次加
            TextView textView = createTextView();
            textView.setText(text);
            if (isSelected) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            if (can) {
                textView.setEnabled(true);
            } else {
                textView.setEnabled(false);
            }
            mTextViewMap.put(viewIndex, textView);
            addClickListener(textView, viewIndex);

            LinearLayout lastLayout = (LinearLayout) getChildAt(getChildCount() - 1);

            int wid = width == 0 ? DensityUtil.getScreenWidth() : width;
            // Width budget for one row is the layout width minus the parent's horizontal padding.
            int viewWidth = wid - parentPadding;

            LogUtils.w(TAG, "viewWidth : " + viewWidth);

            // Both widths are measured unconstrained and raised to at least minWidth, and the
            // row's measure includes its left padding and each label's right margin. For example,
            // with a 1000 px budget, a 700 px row and a 250 px label share the row, but a 300 px
            // label wraps.
            if (getWidth(lastLayout) + getWidth(textView) > viewWidth) {
                LogUtils.w(TAG, "添加View,换行");

                LinearLayout childrenLayout = createLinearLayout();
                childrenLayout.addView(textView);
                addView(childrenLayout);
            } else {
                LogUtils.w(TAG, "添加View,不换行");
                lastLayout.addView(textView);
            }
        }
    }

    private void addClickListener(final TextView tv, final int viewIndex) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The add item is recognised only when its text, its index and haveAddItem all
                    // match, so a real option whose name equals AddlastStr still reports
                    // onItemClick.
                    if (TextUtil.equals(tv.getText(), getAddlastStr()) && viewIndex == getDataSize() && haveAddItem) {
                        mListener.onLastAddClick();
                    } else {
                        mListener.onItemClick(tv, viewIndex);
                    }
                }
            }
        });

        tv.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    if (!(TextUtil.equals(tv.getText(), getAddlastStr()) && viewIndex == getDataSize() && haveAddItem)) {
                        mListener.onItemLongClick(tv, viewIndex);
                    }
                }
                // Returning true consumes the long press, including on the add item, so no click
                // follows it.
                return true;
            }
        });
    }


    private int getDataSize() {
        // Null data counts as empty, so the add item then sits at index 0.
        return datas == null ? 0 : datas.size();
    }

    private int getWidth(View view) {
        // UNSPECIFIED specs yield the natural content width, since the views have not been laid
        // out yet when this runs.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Only the right margin is added because labels carry their spacing there, while a row's
        // params keep a right margin of 0.
        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        int margin = 0;
        if (params != null) {
            margin = params.rightMargin;
        }

        int width = margin + view.getMeasuredWidth();
        // This floor matches the minimum width set on each label in createTextView, so the
        // estimate agrees with what is drawn.
        if (width < minWidth) {

            LogUtils.w(TAG, "getWidth : " + minWidth);

            return minWidth;
        } else {
            LogUtils.w(TAG, "getWidth : " + width);

            return width;
        }
    }


    private void init(Context context) {
        // Rows stack vertically, and each row is a horizontal LinearLayout.
        setOrientation(VERTICAL);
        this.mContext = context;
        // Created before refreshView because addView writes into this map.
        mTextViewMap = new LongSparseArray<>();
        refreshView();
    }

    private TextView createTextView() {
        TextView tv = new TextView(mContext);
        // Height is 32 dp times baseScale, and width wraps the text.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(32 * baseScale));
        tv.setGravity(Gravity.CENTER);

        // textColor is a resource id of a color state list, so the text color follows the selected
        // and enabled states.
        if (textColor != 0)
            tv.setTextColor(ContextCompat.getColorStateList(mContext, textColor));
        else
            tv.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.color_state_good_format));

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f * baseScale);
        params.rightMargin = DensityUtil.dip2px(11.5f);

        int wid = width == 0 ? DensityUtil.getScreenWidth() : width;

        // Uses the same formula as minWidth in refreshView.
        tv.setMinWidth((int) ((wid - DensityUtil.dip2px(57.5f)) / 4f));

        tv.setLayoutParams(params);


        tv.setSingleLine(true);
        // These paddings are raw pixels, not converted from dp.
        tv.setPadding(24, 0, 24, 0);


        // View.setBackground exists from API 16; older versions use setBackgroundDrawable with the
        // same choice of drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            if (bgResource != 0) {
                tv.setBackground(ContextCompat.getDrawable(mContext, bgResource));
            } else if (baseScale > 1) {
                tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg_pad));
            } else {
                tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg));
            }
        } else {
            if (bgResource != 0) {
                tv.setBackgroundDrawable(ContextCompat.getDrawable(mContext, bgResource));
            } else if (baseScale > 1) {
                tv.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg_pad));
            } else {
                tv.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg));
            }
        }
        return tv;
    }


    /**
     * 创建一个内层的LinearLayout
     */
    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(HORIZONTAL);
        // The row's 11.5 dp left padding plus each label's 11.5 dp right margin give even gaps,
        // and the top margin below spaces the rows apart.
        linearLayout.setPadding(DensityUtil.dip2px(11.5f), 0, 0, 0);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dip2px(11.5f);

        linearLayout.setLayoutParams(params);

        return linearLayout;
    }

    /**
     * Does nothing when no label is mapped at index.
     */
    public void setSelected(int index) {
        TextView tv = mTextViewMap.get(index);
        if (tv != null) {
            tv.setSelected(true);

            // 1: 单选
            if (type == 1) {
                // In single-choice mode every other mapped label is cleared, while the beans'
                // flags are left unchanged.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == index) continue;

                    if (mTextViewMap.get(i) != null) {
                        mTextViewMap.get(i).setSelected(false);
                    }
                }
            } else {
                // The label ends up mirroring its bean's flag, so the caller must update the bean
                // before calling.
                int isSelectnum = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).is_select_) {
                        isSelectnum++;
                    }
                }
                // Within the limit the label follows its bean; above it both are cleared and a
                // toast names the limit. For example, maxSelect 2 with three selected beans clears
                // this one, and with maxSelect left at 0 any selected bean exceeds it.
                if (isSelectnum <= getMaxSelect()) {

                    if (datas.get(index).is_select_) {
                        tv.setSelected(true);
                        datas.get(index).setIs_select_(true);
                    } else {
                        tv.setSelected(false);
                        datas.get(index).setIs_select_(false);
                    }
                } else {
                    tv.setSelected(false);
                    datas.get(index).setIs_select_(false);
                    ToastUtil.showToast("最多选择" + getMaxSelect() + "个");
                }
            }
        }
    }


    public void cancelSelected(int index) {
        // Clears only the label, leaving the bean's is_select_ flag as it is.
        TextView tv = mTextViewMap.get(index);
        if (tv != null) {
            tv.setSelected(false);
        }
    }


    public void setOnItemClickListener(OnItemClickListenr listener) {
        this.mListener = listener;
    }


    /**
     * onLastAddClick fires for the trailing add item, which never reports onItemLongClick.
     */
    public interface OnItemClickListenr {
        /**
         * 每一项点击事件
         *
         * @param v          被点击View
         * @param viewIndex  被点击的View索引
         */
        void onItemClick(View v, int viewIndex);

        void onItemLongClick(View v, int viewIndex);

        void onLastAddClick();
    }


    @Retention(RetentionPolicy.SOURCE)
    @interface FormatType {
    }
}
