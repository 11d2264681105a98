/*
 * Builds a one-row form field entirely in code: a name label with a minimum width, a weighted
 * content EditText, and an optional arrow. All of them are configured from XML attributes read
 * once in the constructor. Only the content box is kept as a field, so callers read and write the
 * value through getContent, setContent and getContentEditText. When the item is not editable, the
 * content box gives up focus and clicks, so taps reach the row itself.
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

/**
 * 一行 "名称 + 内容"：左边名称，右边内容输入框，可选右箭头。
 * 属性：nnvi_name 名称，nnvi_hint 提示，nnvi_editable 内容能否输入（默认 true，
 * false 时点击交给整行），nnvi_arrow 是否显示右箭头（默认 false），android:inputType、android:maxLength 用于内容。
 */
public class NormalNameValueItem extends LinearLayout {

    /**
     * The only child kept after construction; the name and arrow views cannot be reached once the
     * constructor returns.
     */
    private final ElroLorEditText mEditTextContent;

    public NormalNameValueItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), 0, dp(15), 0);

        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setMinWidth(dp(80));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEditTextContent = new ElroLorEditText(context);
        mEditTextContent.setBackground(null);
        mEditTextContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditTextContent.setTextColor(Color.parseColor("#333333"));
        mEditTextContent.setHintTextColor(Color.parseColor("#999999"));
        mEditTextContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mEditTextContent.setSingleLine(true);
        mEditTextContent.setPadding(dp(10), 0, 0, 0);
        // A width of 0 with weight 1 lets the content box fill all the space left between the name
        // label and the arrow.
        addView(mEditTextContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        arrowView.setTextColor(Color.parseColor("#999999"));
        arrowView.setPadding(dp(8), 0, 0, 0);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NormalNameValueItem);
        nameView.setText(ta.getString(R.styleable.NormalNameValueItem_nnvi_name));
        mEditTextContent.setHint(ta.getString(R.styleable.NormalNameValueItem_nnvi_hint));
        // TYPE_NULL is both the default and the skip value, so the EditText keeps its own input
        // type unless android:inputType sets a different one.
        int inputType = ta.getInt(R.styleable.NormalNameValueItem_android_inputType, InputType.TYPE_NULL);
        if (inputType != InputType.TYPE_NULL) {
            mEditTextContent.setInputType(inputType);
        }
        // Only a positive android:maxLength installs a LengthFilter; a missing attribute (-1) or 0
        // leaves the length unlimited. setFilters replaces any filters already on the box.
        int maxLength = ta.getInt(R.styleable.NormalNameValueItem_android_maxLength, -1);
        if (maxLength > 0) {
            mEditTextContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // 不可输入时内容框不取焦点、不接收点击，点击由整行的 OnClickListener 处理
        boolean editable = ta.getBoolean(R.styleable.NormalNameValueItem_nnvi_editable, true);
        mEditTextContent.setFocusable(editable);
        mEditTextContent.setFocusableInTouchMode(editable);
        mEditTextContent.setClickable(editable);
        mEditTextContent.setLongClickable(editable);
        mEditTextContent.setCursorVisible(editable);
        arrowView.setVisibility(ta.getBoolean(R.styleable.NormalNameValueItem_nnvi_arrow, false) ? VISIBLE : GONE);
        ta.recycle();
    }

    /**
     * 内容（去掉首尾空格），没有时为 ""
     */
    public String getContent() {
        return mEditTextContent.getTextString();
    }

    public void setContent(String content) {
        mEditTextContent.setText(content);
        // 可输入时光标放到末尾
        if (mEditTextContent.isFocusable()) {
            mEditTextContent.setSelection(mEditTextContent.length());
        }
    }

    public void setContentHint(String hint) {
        mEditTextContent.setHint(hint);
    }

    /**
     * 内容输入框，用于设置输入法动作、输入过滤等
     */
    public ElroLorEditText getContentEditText() {
        return mEditTextContent;
    }

    /**
     * Converts dp to pixels for the current display and truncates toward zero, e.g. 15dp at
     * density 2.0 gives 30px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
