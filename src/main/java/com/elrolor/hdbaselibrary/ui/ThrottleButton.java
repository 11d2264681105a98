/*
 * Wraps a click listener so clicks within one second of the last accepted click are dropped.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * 防连点按钮：setOnThrottleClickListener 设置的监听在一秒内只响应一次点击
 */
public class ThrottleButton extends AppCompatButton {
    private static final long THROTTLE_TIME = 1000;

    public ThrottleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnThrottleClickListener(final View.OnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            // Each setOnThrottleClickListener call gets its own timer; starting at -1000 lets the
            // first click through, since elapsedRealtime is never negative.
            private long lastClickTime = -THROTTLE_TIME;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Uses the boot clock, which wall-clock changes don't affect: with clicks at 5000
                // and 5800 ms the second is dropped, while one at 6000 passes.
                if (now - lastClickTime < THROTTLE_TIME) return;
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
