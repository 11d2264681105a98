/*
 * Larger variant of the cart count badge, with its own background, for the goods detail page.
 * setCount converts the number to text, and the overridden setText, reached by all text changes,
 * decides visibility and badge dimensions from the text length, so values of three or more
 * characters collapse to "99+".
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.common.util.DensityUtil;

/**
 * 商品详情页面显示购物车件数个TextView
 */

public class CartCountTextViewGoodsDetail extends AppCompatTextView {
    public CartCountTextViewGoodsDetail(Context context) {
        super(context);
        init();
    }

    public CartCountTextViewGoodsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartCountTextViewGoodsDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_tv_bg_cart_count_2));
        setVisibility(GONE);
    }

    /**
     * One and two characters share an 18x18 dp square; "150" gets an 18 dp tall, 25 dp wide badge
     * showing "99+".
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (TextUtil.isNotEmpty(text)){
            setVisibility(VISIBLE);
            if (text.length()==1){
                setHeight(DensityUtil.dip2px(18));
                setWidth(DensityUtil.dip2px(18));
                super.setText(text,type);
            }else if (text.length()==2){
                setHeight(DensityUtil.dip2px(18));
                setWidth(DensityUtil.dip2px(18));
                super.setText(text,type);
            }else {
                setHeight(DensityUtil.dip2px(18));
                setWidth(DensityUtil.dip2px(25));
                super.setText("99+",type);
            }
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Sets visibility before the text, then setText applies the same rule again: 0 or null hides
     * the badge, 12 shows it at 18x18 dp.
     */
    public void setCount(Integer count) {
        if (count == null || count == 0) {
            setVisibility(GONE);
            setText("");
        } else {
            setVisibility(VISIBLE);
            setText(String.valueOf(count));
        }
    }
}
