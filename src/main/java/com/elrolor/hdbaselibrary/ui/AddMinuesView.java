/*
 * Provides a quantity stepper: a row holding a minus button, an editable count and a plus button,
 * inflated from a layout. Button clicks change currentCount and write it into the edit text. The
 * text watcher is the one place where any new text is clamped to minCount..maxCount, copied back
 * into currentCount and reported. lastCount holds the last accepted value, so only real changes
 * reach OnSizeChangeListener. allToSet marks a change written by setCurrentCount or init, so the
 * watcher takes that value without calling onSizeChange.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

/**
 * 添加数量及删除数量的自定义view
 */

public class AddMinuesView extends LinearLayout {
    private ElroLorEditText mEditTextCount;
    private TextView mTextViewAdd;
    private TextView mTextViewMinues;

    private int currentCount;
    /**
     * Upper bound for the count; setMaxCount floors negative values to 0, so this never goes below
     * 0.
     */
    private int maxCount=999999;
    private int minCount = 0;

    /**
     * The last count the watcher accepted; onSizeChange fires only when a new in-range value
     * differs from it.
     */
    private int lastCount;
    private OnSizeChangeListener onSizeChangeListener;
    /**
     * True while the pending text change comes from code; the watcher clears it instead of calling
     * onSizeChange.
     */
    private boolean allToSet;

    /**
     * Only the value 1 has an effect: it disables the minus button while the count sits at
     * minCount.
     */
    private int type;

    public AddMinuesView(Context context) {
        super(context);
        init();
    }

    public AddMinuesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddMinuesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMaxCount(int maxCount) {
        if(maxCount<0)
            this.maxCount=0;
        else
            this.maxCount = maxCount;
    }

    /**
     * Not checked against maxCount; if minCount ends up greater than maxCount, the watcher neither
     * resets out-of-range text nor updates currentCount.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    /**
     * Setting allToSet before setText makes the watcher take the value without calling
     * onSizeChange.
     */
    public void setCurrentCount(int currentCount) {
        if(currentCount>maxCount){
            this.currentCount = maxCount;
        }else{
            this.currentCount = currentCount;
        }
        if(mEditTextCount!=null){
            allToSet=true;
            mEditTextCount.setText(Integer.toString(currentCount));
        }

    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        this.onSizeChangeListener = onSizeChangeListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs 200 ms after attachment and gives both buttons a width equal to the view's measured
        // height; for example, a 40 px tall view gets 40 px wide buttons.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int mHeight = getMeasuredHeight();
                mTextViewAdd.setLayoutParams(new LayoutParams(mHeight, LayoutParams.MATCH_PARENT));
                mTextViewMinues.setLayoutParams(new LayoutParams(mHeight, LayoutParams.MATCH_PARENT));
            }
        }, 200);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_add_minues, this);
        mTextViewAdd = (TextView) findViewById(R.id.tv_add);
        mTextViewMinues = (TextView) findViewById(R.id.tv_minues);
        mEditTextCount = (ElroLorEditText) findViewById(R.id.edt_count);
        mTextViewAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the parsed text, not currentCount, against maxCount, and at the limit
                // only onOutOfMax fires. Otherwise the setText below re-enters afterTextChanged,
                // which reports the new count because lastCount still holds the previous one.
                if (getCount() >= maxCount) {
                    if (onSizeChangeListener != null) onSizeChangeListener.onOutOfMax(maxCount);
                } else {
                    lastCount = currentCount;
                    currentCount++;
                    mEditTextCount.setText(Integer.toString(currentCount));
                }
            }
        });

        mTextViewMinues.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCount() <= minCount) {
                    if (onSizeChangeListener != null) onSizeChangeListener.onOutOfMin(minCount);
                } else {
                    lastCount = currentCount;
                    currentCount--;


                    if(currentCount==minCount){
                        if(type==1){//type为1时，如果currentCount==minCount,则-不可用
                            mTextViewMinues.setEnabled(false);
                        }else{
                            mTextViewMinues.setEnabled(true);
                        }
                    }else{
                        mTextViewMinues.setEnabled(true);
                    }

                    mEditTextCount.setText(Integer.toString(currentCount));
                }
            }
        });

        mEditTextCount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The "1" written here passes through the text watcher like typed text, so it can
                // trigger onSizeChange, or be raised to minCount when minCount is above 1.
                if (!hasFocus && TextUtil.isEmpty(mEditTextCount.getText().toString())) {
                    // 失去焦点且内容为空时设置为1
                    mEditTextCount.setText("1");
                }
            }
        });
        mEditTextCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves currentCount unchanged until
                // focus is lost.
                if (s.length() > 0) {
                    // Out-of-range text is replaced by the nearest bound; that setText re-enters
                    // this method and lands in the in-range branch. Example: with maxCount 10,
                    // typing 25 calls onOutOfMax(10), the text becomes 10, and the re-entry
                    // reports onSizeChange(10) if lastCount was different.
                    if (getCount() > maxCount) {
                        allToSet = false;
                        if (onSizeChangeListener != null)
                            onSizeChangeListener.onOutOfMax(maxCount);
                        if (maxCount >= 0) {
                            mEditTextCount.setText(Integer.toString(maxCount));
                            mEditTextCount.setSelection(mEditTextCount.length());
                        }
                    } else if (getCount() < minCount) {
                        allToSet = false;
                        if (onSizeChangeListener != null)
                            onSizeChangeListener.onOutOfMin(minCount);
                        if (minCount <= maxCount) {
                            mEditTextCount.setText(Integer.toString(minCount));
                            mEditTextCount.setSelection(mEditTextCount.length());
                        }
                    } else {
                        if (minCount <= maxCount) {
                            currentCount = getCount();

                            if(currentCount==minCount){
                                if(type==1){//type为1时，如果currentCount==minCount,则-不可用
                                    mTextViewMinues.setEnabled(false);
                                }else{
                                    mTextViewMinues.setEnabled(true);
                                }
                            }else{
                                mTextViewMinues.setEnabled(true);
                            }

                            // 代码设置的数值不回调onSizeChange
                            if (lastCount != currentCount) {
                                // lastCount is updated even for values set from code, so after
                                // setCurrentCount(5) a later user edit to 5 fires nothing.
                                lastCount = currentCount;
                                if (!allToSet) {
                                    if (onSizeChangeListener != null)
                                        onSizeChangeListener.onSizeChange(currentCount);
                                } else {
                                    allToSet = false;
                                }

                            } else {
                                // An unchanged value also clears the flag, so a leftover allToSet
                                // cannot swallow the next user change.
                                allToSet = false;
                            }
                        }
                    }
                }

            }
        });
        // The initial write of 0 passes without a callback: currentCount and lastCount are both 0,
        // so the watcher only clears allToSet.
        allToSet = true;
        mEditTextCount.setText(Integer.toString(currentCount));
    }

    /**
     * Returns 0 when the text from getTextString is null or empty, or when Integer.parseInt
     * throws, for example on "abc" or on digits beyond the int range.
     */
    public int getCount() {
        try {
            if (mEditTextCount.getTextString() != null && mEditTextCount.getTextString().length() > 0) {
                return Integer.parseInt(mEditTextCount.getTextString());
            }
        } catch (Exception e) {

        }
        return 0;
    }
    /**
     * onOutOfMax and onOutOfMin report a rejected value with the bound that stopped it;
     * onSizeChange reports each accepted count change not made through setCurrentCount or init.
     */
    public interface OnSizeChangeListener {
        void onSizeChange(int count);

        void onOutOfMax(int maxCount);

        void onOutOfMin(int minCount);
    }

    /**
     * color is a color resource id, resolved through the context before it is applied to the minus
     * button text.
     */
    public void setmTextViewMinuesColor(int color){
        mTextViewMinues.setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
