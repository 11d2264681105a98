/*
 * Lazily created singleton, built through the holder-class idiom, that sends plain messages to
 * ToastUtil and replaces any still-visible rich toast dialog with a new one.
 */
package com.elrolor.hdbaselibrary.common.toast;

import android.content.Context;

import com.elrolor.hdbaselibrary.R;

public class ToastManager {
    private ToastManager(){}

    private static class ToastManagerHolder{
        public final static ToastManager manager = new ToastManager();
    }

    public static ToastManager getInstance(){
        return ToastManagerHolder.manager;
    }

    private ToastDailog mDialog;
    private RichToastDialog mRichToastDialog;

    public void showToast(String msg){
        ToastUtil.showToast(msg);
    }

    public void showRichToast(Context context, String msg, int resId) {
        // A previous dialog that is still showing is dismissed before a new one is built with the
        // given context, so repeated calls through this manager do not stack dialogs.
        if (mRichToastDialog != null && mRichToastDialog.isShowing())
            mRichToastDialog.dismiss();
        mRichToastDialog = new RichToastDialog(context, R.style.ToastDialog);
        mRichToastDialog.setCanceledOnTouchOutside(true);
        mRichToastDialog.setText(msg, resId);
        mRichToastDialog.show();
    }
}
