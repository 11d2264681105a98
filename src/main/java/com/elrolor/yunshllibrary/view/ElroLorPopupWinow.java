/*
 * A PopupWindow that setCommonConfig prepares: focusable, closed by outside taps, resized for the
 * keyboard and animated by direction. That call records the Activity and the dimming flag. The
 * showAtLocation and four-argument showAsDropDown overrides then dim the Activity's window to half
 * opacity, and dismiss restores full opacity. Without setCommonConfig, activity stays null and
 * nothing is dimmed.
 */
package com.elrolor.yunshllibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口：setCommonConfig设置点击外部关闭、可输入、弹出方向的动画，
 * 并在显示时使所在Activity变暗，关闭时恢复。
 */
public class ElroLorPopupWinow extends PopupWindow {

    /**
     * 弹出方向
     */
    public enum AnimaDirect {
        /** 从底部向上弹出 */
        DIRECT_BOTTOM_TOP,
        /** 从顶部向下展开 */
        DIRECT_TOP_BOTTON,
        /** 从右上角向左下展开 */
        DIRECT_RIGHTTOP_LEFTBOTTOM
    }

    /**
     * The window alpha while the popup shows; 1f is restored on dismiss.
     */
    private static final float DARK_ALPHA = 0.5f;

    private Activity activity;
    private boolean darkBackground;

    public ElroLorPopupWinow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public ElroLorPopupWinow setCommonConfig(Context context) {
        return setCommonConfig(context, null, true);
    }

    public ElroLorPopupWinow setCommonConfig(Context context, AnimaDirect direct) {
        return setCommonConfig(context, direct, true);
    }

    /**
     * @param darkBackground 显示时是否使背后的Activity变暗
     */
    public ElroLorPopupWinow setCommonConfig(Context context, AnimaDirect direct, boolean darkBackground) {
        // A context that is not an Activity, such as the application context, turns dimming off,
        // because there is no window to change.
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.darkBackground = darkBackground;
        setFocusable(true);
        setOutsideTouchable(true);
        // Older Android versions ignore outside touches when no background is set, so a
        // transparent one is set to make outside taps dismiss.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window resizes for the soft keyboard so input fields in the popup stay visible.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Bottom-up uses the input-method slide and right-top uses the dialog animation. Only
        // these two directions set a style.
        if (direct == AnimaDirect.DIRECT_BOTTOM_TOP) {
            setAnimationStyle(android.R.style.Animation_InputMethod);
        } else if (direct == AnimaDirect.DIRECT_RIGHTTOP_LEFTBOTTOM) {
            setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // DIRECT_TOP_BOTTON 和不指定时用默认的下拉动画
        return this;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims only after super returns, so a failed show leaves the Activity undimmed.
        setBackgroundAlpha(DARK_ALPHA);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setBackgroundAlpha(DARK_ALPHA);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also runs when the popup closes through an outside tap or Back, since PopupWindow routes
        // those through dismiss.
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        if (!darkBackground || activity == null) {
            return;
        }
        // The alpha is set on the Activity window's LayoutParams and takes effect once
        // setAttributes applies them.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
