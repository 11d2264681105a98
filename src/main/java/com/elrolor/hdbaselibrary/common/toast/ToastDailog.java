package com.elrolor.hdbaselibrary.common.toast;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain toast dialog that ToastManager keeps a field for; the rich toast is RichToastDialog.
 */
public class ToastDailog extends Dialog {

    /**
     * Plain Dialog with the default theme and no behaviour of its own.
     */
    public ToastDailog(Context context) {
        super(context);
    }
}
