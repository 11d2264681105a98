/*
 * Hides or shows the on-screen keyboard through InputMethodManager.
 */
package com.elrolor.hdbaselibrary.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class SoftInputUtil {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token selects the window, so any view attached to that window works; flag 0 sets no
        // hide restrictions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * view 需已获得焦点
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made by the user, so the system may decline it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
