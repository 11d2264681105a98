/*
 * Eager singleton whose only job is to hand out dialog builders.
 */
package com.elrolor.hdbaselibrary.common.dialog;

import android.content.Context;

/**
 * 弹窗入口：每次 getBuilder 得到一个新的 YunBaseDialog.Builder
 */
public class BaseDialogManager {
    private static final BaseDialogManager manager = new BaseDialogManager();

    private BaseDialogManager() {
    }

    public static BaseDialogManager getInstance() {
        return manager;
    }

    /**
     * A new Builder on every call, so settings from one dialog never carry into the next.
     */
    public YunBaseDialog.Builder getBuilder(Context context) {
        return new YunBaseDialog.Builder(context);
    }
}
