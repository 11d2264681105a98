/*
 * Gives a send-code button a 60-second lockout: startCountDown disables it and posts tick every
 * second, tick counts down and reposts itself until zero, and stop or leaving the window cancels
 * the pending tick and re-enables the button.
 */
package com.elrolor.hdbaselibrary.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：startCountDown 后 60 秒内不可点，显示剩余秒数；结束或 stop 后恢复。
 */
public class CodeCountDownTextView extends AppCompatTextView {
    private static final int COUNT_DOWN_SECONDS = 60;

    private int leftSeconds;
    /**
     * True only from startCountDown until the last tick or stop; it keeps a second start from
     * adding another tick chain.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftSeconds--;
            if (leftSeconds <= 0) {
                running = false;
                setEnabled(true);
                setText("重新获取");
            } else {
                setText(leftSeconds + "秒后重发");
                // Reposting the same Runnable keeps a single chain: the text shows 60 at start, 59
                // one second later, and the button re-enables on the 60th tick.
                postDelayed(this, 1000);
            }
        }
    };

    public CodeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时；已在倒计时中则不重复开始
     */
    public void startCountDown() {
        if (running) return;
        running = true;
        leftSeconds = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(leftSeconds + "秒后重发");
        postDelayed(tick, 1000);
    }

    /**
     * 停止倒计时并恢复可点击；没有在倒计时时不改变文字
     */
    public void stop() {
        // Removing tick first keeps a queued tick from changing the text after stop returns.
        removeCallbacks(tick);
        if (running) {
            running = false;
            setText("重新获取");
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the posted tick so it isn't left queued after the view leaves the window.
        stop();
    }
}
