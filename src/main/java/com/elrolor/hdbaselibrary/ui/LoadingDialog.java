/*
 * Keeps at most one loading dialog in the static sDialog. Build dismisses any earlier one and
 * stores the new one, and dismissDialog closes and forgets whichever is stored, so callers need
 * not keep a reference. show does nothing for an Activity that is finishing.
 */
package com.elrolor.hdbaselibrary.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.R;

/**
 * 全局唯一的加载中弹窗：LoadingDialog.Build(context).setContent("正在加载").show()，
 * 用 LoadingDialog.dismissDialog() 关闭。
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog sDialog;

    /**
     * Kept so show can check whether the owning Activity is finishing.
     */
    private final Context context;
    private final TextView tvContent;

    private LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_hd_loading);
        tvContent = (TextView) findViewById(R.id.tv_loading_content);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 新建弹窗并替换之前的（之前的若在显示会先关闭）
     */
    public static LoadingDialog Build(Context context) {
        dismissDialog();
        sDialog = new LoadingDialog(context);
        return sDialog;
    }

    public LoadingDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    @Override
    public void show() {
        // 界面已经关闭时不再显示
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        super.show();
    }

    public static void dismissDialog() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) sDialog.dismiss();
            } catch (Exception e) {
                // 所在界面已销毁
            }
            // Cleared even when dismiss threw, so the next Build starts fresh.
            sDialog = null;
        }
    }
}
