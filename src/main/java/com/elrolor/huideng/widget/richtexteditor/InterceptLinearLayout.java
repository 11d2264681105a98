/*
 * Adds a switch that lets this layout take every touch event from its children while it is on.
 */
package com.elrolor.huideng.widget.richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout{

    private boolean intercept = false;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is true all touches go to this layout's own onTouchEvent and children get
        // none; otherwise normal interception applies.
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
