/*
 * Lays out a list of selectable text chips in rows, starting a new horizontal row whenever the
 * current row's measured width plus the next chip would exceed the usable width. setData clears
 * the position-to-chip map and rebuilds. refreshView removes every child and adds one chip per
 * item, then an optional trailing "add" chip at position equal to the data size. Most setters only
 * store values that createTextView and the wrap check read, so they show on the next
 * notifyDataSetChange or setData. Clicks are forwarded to the listener, and setSelected and
 * cancelSelected change chips found through the map.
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

/**
 * 商品规格自动分组展示view
 */

public class NewGoodFormatView extends LinearLayout {

    private static final String TAG = "GoodFormatView";

    /**
     * A value of 1 makes setSelected clear every other chip; any other value uses the maxSelect
     * limit instead.
     */
    private int type = 0;
    @Retention(RetentionPolicy.SOURCE)
    @interface FormatType{}

    private Context mContext;
    private float baseScale = 1f;
    private List<? extends BaseNameSelectBean> datas;
    /**
     * Read at the same index as datas, so when non-empty it must hold at least as many entries as
     * datas.
     */
    private List<GoodsFormatBean> goodsFormatBeanList;
    private LinearLayout mCurrentLayout;
    /**
     * Keyed by item position, including the trailing add chip at getDataSize(); setData clears it
     * so no key from an older list survives.
     */
    private LongSparseArray<TextView> mTextViewMap;
    private OnItemClickListenr mListener;
    private int bgResource;
    private int textColor;
    /**
     * Pixels; 0 means the screen width is used both for the wrap limit and for the minimum chip
     * width.
     */
    private int width;
    private int parentPadding;
    /**
     * Recomputed on each refreshView and used by getWidth as a floor, so short chips and rows are
     * counted at least this wide.
     */
    private int minWidth;
    private int maxSelect;                 //最大选中数（注：type=0(多选)时使用）
    /**
     * Also used by the click handlers to recognise the trailing chip, so it must differ from any
     * item label to keep that chip distinct.
     */
    private String AddlastStr = "+";            //最后一个位置展示内容
    private boolean haveAddItem;
    private int isSelectnum;    //已选中的数量
    private GoodsBean goodsBean;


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

    public void setGoodsBean(GoodsBean bean){
        this.goodsBean = bean;
    }

    public void setGoodsFormatBeanList(List<GoodsFormatBean> goodsFormatBeanList) {
        this.goodsFormatBeanList = goodsFormatBeanList;
    }


    public void setType(@FormatType int type){
        this.type = type;
    }
    public NewGoodFormatView(Context context){
        super(context);
        init(context);
    }

    public NewGoodFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewGoodFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void notifyDataSetChange(){
        refreshView();
    }

    /**
     * The dp value is doubled before conversion, so the caller passes the padding of one side and
     * both sides are subtracted from the usable width.
     */
    public void setParentPadding(float padding){
        parentPadding = DensityUtil.dip2px(padding*2);
    }

    public void setWidth(float width){
        this.width = DensityUtil.dip2px(width);
        LogUtils.w(TAG,"set width : "+ width);
    }

    public void setScale(float scale){
        this.baseScale = scale;
    }

    public void setData(List<? extends BaseNameSelectBean> data){
        mTextViewMap.clear();
        this.datas = data;
        refreshView();
    }

    public void setBgResource(int resId){
        this.bgResource = resId;
    }

    /**
     * Taken as a colour resource ID passed to getColorStateList, not an ARGB value; 0 selects the
     * default state list.
     */
    public void setTextColor(int color){
        this.textColor = color;
    }

    public void setHaveAddItem(boolean isAdd) {
        this.haveAddItem = isAdd;
    }

    private void refreshView() {
        removeAllViews();
        int width = this.width == 0 ? DensityUtil.getScreenWidth():this.width;
        // Sizes chips so about four fit per row: for example, if the width is 1080 px and 57.5dp
        // converts to 172 px, minWidth is (1080 - 172) / 4 = 227.
        minWidth = (int) ((width-DensityUtil.dip2px(57.5F))/4.0f);
        LogUtils.w(TAG,"minWidth : "+ minWidth);
        if (getDataSize() > 0) {
            for (int i = 0; i < datas.size(); i++){
                // Each label gets the format code in parentheses when a format list is present;
                // otherwise only the name is shown.
                if (goodsFormatBeanList != null && goodsFormatBeanList.size() >0){
                    addView(datas.get(i).getName_()+"("+goodsFormatBeanList.get(i).getCode_()+")",datas.get(i).is_select_(),i,true);
                }else {
                    addView(datas.get(i).getName_(), datas.get(i).is_select_(), i, true);
                }
            }
        }
        // Added after the items, so its position equals the data size and never collides with an
        // item key.
        if (haveAddItem){
            addView(getAddlastStr(), false, getDataSize(), true);
        }
    }


    /**
     * 添加view
     * 若当前行的宽度，大于最大宽度，则重起一行添加View
     */
    private void addView(String str, boolean isSelect, int position,boolean canSelect) {
        //第一次添加数据
        if (getChildCount() == 0) {
            // The first chip always opens a row with no width check, because there is no earlier
            // row to measure.
            LogUtils.w(TAG, "第一次添加View");

            //添加rootLayout
            LinearLayout rootLayout = createLinearLayout();

            //添加textView
            TextView textView = createTextView();
            mTextViewMap.put(position,textView);
            textView.setText(str);
            if (isSelect) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            if (canSelect){
                textView.setEnabled(true);
            }else {
                textView.setEnabled(false);
            }
            addClickListener(textView, position);
            rootLayout.addView(textView);

            //将rootLayout添加到根Layout
            addView(rootLayout);

        } else {
            //添加textView
            TextView textView = createTextView();
            textView.setText(str);
            if (isSelect) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            if (canSelect){
                textView.setEnabled(true);
            }else {
                textView.setEnabled(false);
            }
            // Both branches register the chip in the map before it is placed, so setSelected can
            // reach it whichever row it lands in.
            mTextViewMap.put(position,textView);
            addClickListener(textView, position);

            //获取已经添加到最后一行的Layout，更新该LinearLayout参数
            LinearLayout childAt = (LinearLayout) getChildAt(getChildCount() - 1);
            int viewWidth = width == 0 ? DensityUtil.getScreenWidth():width;
            LogUtils.w(TAG,"viewWidth : "+ (viewWidth - parentPadding));
            // For example, with a row measuring 500 px, a chip of 227 px, width 1080 and
            // parentPadding 60, 727 is not above 1020, so the chip joins the current row.
            if (getWidth(childAt) + getWidth(textView) > viewWidth - parentPadding) {
                LogUtils.w(TAG, "添加View,换行");
                //添加rootLayout
                LinearLayout rootLayout = createLinearLayout();
                rootLayout.addView(textView);
                // Calls the framework's single-argument addView, not this class's four-argument
                // overload, so it appends the row directly.
                addView(rootLayout);
            } else {
                LogUtils.w(TAG, "添加View,不换行");
                childAt.addView(textView);
            }
        }
    }

    private void addClickListener(final TextView view, final int position) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The add chip is recognised only if its text, position and the haveAddItem
                    // flag all match; any other chip goes to onItemClick.
                    if (TextUtil.equals(view.getText(),getAddlastStr()) && position == getDataSize() && haveAddItem){
                        mListener.onLastAddClick();
                    }else {
                        mListener.onItemClick(view, position);
                    }
                }
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    if (TextUtil.equals(view.getText(),getAddlastStr()) && position == getDataSize() && haveAddItem){
                        //添加
                    }else {
                        mListener.onItemLongClick(view, position);
                    }
                }
                // Returning true consumes every long press, including one on the add chip, which
                // triggers no callback.
                return true;
            }
        });
    }

    private int getDataSize() {
        return datas == null ? 0 : datas.size();
    }

    private int getWidth(View view) {
        // UNSPECIFIED specs let the view report its full content width, so the wrap check is not
        // limited by the parent's current size.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Rows created by createLinearLayout have no right margin, so for them only the measured
        // width counts.
        int margin = layoutParams != null ? layoutParams.rightMargin : 0;
        if (view.getMeasuredWidth()+margin < minWidth){
            LogUtils.w(TAG,"getWidth : "+ minWidth);
            return minWidth;
        }
        LogUtils.w(TAG,"getWidth : "+(view.getMeasuredWidth()+margin));
        return view.getMeasuredWidth() + margin;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        mTextViewMap = new LongSparseArray<>();
        // At construction datas is null and haveAddItem is false, so this adds no chips.
        refreshView(); //初始化时先进行一次绘制
    }

    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        // Width wraps its content; the height is 16dp times baseScale, so a larger scale gives
        // taller chips.
        LayoutParams params = new LayoutParams(-2, DensityUtil.dip2px(16 * baseScale));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        if (textColor != 0) {
            textView.setTextColor(ContextCompat.getColorStateList(mContext, textColor));
        } else {
            textView.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.color_state_good_format));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        params.rightMargin = DensityUtil.dip2px(11.5f);
        int viewWidth = this.width == 0 ? DensityUtil.getScreenWidth():this.width;
        // Uses the same formula as minWidth in refreshView, so a chip's own minimum matches the
        // floor the wrap check assumes.
        textView.setMinWidth((int) ((viewWidth-DensityUtil.dip2px(57.5f))/4.0f));
        textView.setLayoutParams(params);
        textView.setSingleLine(true);
        // Padding is given in raw pixels, so it does not scale with screen density.
        textView.setPadding(24, 0, 24, 0);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable with
        // the same choice of drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A custom background wins; otherwise a scale above 1 picks the pad selector and
            // anything else the standard selector.
            if (bgResource != 0) {
                textView.setBackground(ContextCompat.getDrawable(mContext, bgResource));
            } else if (baseScale > 1) {
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg_pad));
            } else {
                textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg));
            }
        } else {
            if (bgResource != 0) {
                textView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, bgResource));
            } else if (baseScale > 1) {
                textView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg_pad));
            } else {
                textView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_goods_format_bg));
            }
        }
        return textView;
    }

    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Each row sits 11.5dp below the one before, and the first row sits 11.5dp below the top.
        params.topMargin = DensityUtil.dip2px(11.5f);
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    public void setSelected(int position) {
        TextView tv = mTextViewMap.get(position);
        if (tv != null) {
            tv.setSelected(true);
            // Single-select: the chosen chip is selected and every other item's chip is cleared,
            // but only the views change and no data flag is touched.
            if (type == 1){
                for (int i = 0; i < datas.size(); i++){
                    if (i != position){
                        if (mTextViewMap.get(i) != null){
                            mTextViewMap.get(i).setSelected(false);
                        }
                    }
                }
            }else {
                // Counts the items already flagged as selected, so the caller must set the chosen
                // item's flag before calling for the chip to stay selected.
                int selectCount = 0;
                for (int i = 0; i<datas.size();i++){
                    if (datas.get(i).is_select_){
                        selectCount += 1;
                    }
                }
                // For example, with maxSelect 2 and three items flagged, 3 exceeds 2, so this
                // item's chip and flag are cleared and a toast reports the limit.
                if (selectCount <= getMaxSelect()){
                    if (datas.get(position).is_select_){
                        tv.setSelected(true);
                        datas.get(position).setIs_select_(true);
                    }else {
                        tv.setSelected(false);
                        datas.get(position).setIs_select_(false);
                    }
                }else {
                    tv.setSelected(false);
                    datas.get(position).setIs_select_(false);
                    ToastUtil.showToast("最多选择"+ getMaxSelect()+"个");
                }

            }

        }
    }

    public void cancelSelected(int position) {
        TextView tv = mTextViewMap.get(position);
        if (tv != null) {
            // Only the chip's look changes; the item's is_select_ flag is left as it was.
            tv.setSelected(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListenr listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListenr {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        /**
         * Fired only for the trailing chip added when haveAddItem is set.
         */
        void onLastAddClick();
    }
}
