/*
 * An EditText that adds getTextString, which returns the typed text trimmed. The three
 * constructors pass straight through, so the view can be built in code or inflated from XML.
 */
package com.elrolor.yunshllibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，getTextString取去掉首尾空格的文字
 */
public class ElroLorEditText extends EditText {

    public ElroLorEditText(Context context) {
        super(context);
    }

    public ElroLorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElroLorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 输入的文字（去掉首尾空格），没有输入时为""
     */
    public String getTextString() {
        // trim removes only characters up to U+0020, so full-width spaces stay.
        return getText().toString().trim();
    }
}
