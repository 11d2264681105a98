/*
 * Shows a cart item count as a small badge that hides itself when there is nothing to show.
 * setCount turns a number into text, and every text change, including plain setText calls, passes
 * through the overridden setText, which picks visibility and a fixed badge size from the text
 * length.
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

public class CartCountTextView extends AppCompatTextView {
    public CartCountTextView(Context context) {
        super(context);
        init();
    }

    public CartCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor, so the badge starts hidden with its background set until
     * non-empty text arrives.
     */
    public void init() {
        setBackground(ContextCompat.getDrawable(getContext(),R.drawable.shape_tv_bg_cart_count));
        setVisibility(GONE);
    }

    /**
     * Sizes by length: "7" gets 12x12 dp, "42" gets 16x12 dp, and "150" or anything longer gets
     * 19x12 dp and is shown as "99+".
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (TextUtil.isNotEmpty(text)){
            setVisibility(VISIBLE);
            if (text.length()==1){
                setHeight(DensityUtil.dip2px(12));
                setWidth(DensityUtil.dip2px(12));
                super.setText(text,type);
            }else if (text.length()==2){
                setHeight(DensityUtil.dip2px(12));
                setWidth(DensityUtil.dip2px(16));
                super.setText(text,type);
            }else {
                setHeight(DensityUtil.dip2px(12));
                setWidth(DensityUtil.dip2px(19));
                super.setText("99+",type);
            }
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Null or 0 becomes empty text, which hides the badge.
     */
    public void setCount(Long count) {
        if (count == null || count == 0) {
            setText("");
        } else {
            setText(String.valueOf(count));
        }
    }
}
