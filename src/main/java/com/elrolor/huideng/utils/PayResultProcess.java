/*
 * Shows the pay-success and pay-failure dialogs through BaseDialogManager. Each dialog has a
 * custom inflated view, a fixed title and two buttons, and the button press is routed to the
 * caller's listener.
 */
package com.elrolor.huideng.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.huideng.R;

public class PayResultProcess {
    /**
     * The dialog is dismissed before the callback runs. A which value equal to BUTTON_POSITIVE
     * calls onSeeOrderDetail, and any other value calls onBackHome. A null listener just closes
     * the dialog.
     */
    public static void paySuccess(Activity mActivity, final OnSuccessClick listener) {
        View view = View.inflate(mActivity, R.layout.view_dialog_pay_success, null);
        BaseDialogManager.getInstance().getBuilder(mActivity)
                .setMessageView(view)
                .haveTitle(true)
                .setTitle("支付信息")
                .setLeftButtonText("返回首页")
                .setRightButtonText("查看订单")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if(listener!=null)listener.onSeeOrderDetail();
                        } else {
                            if(listener!=null)listener.onBackHome();
                        }
                    }
                })
                .create()
                .showCanceledOnTouchOutside(false);
    }

    /**
     * Same flow as paySuccess: BUTTON_POSITIVE calls onPayAgain, any other button value calls
     * onPayLater, and a null listener only closes the dialog.
     */
    public static void payFail(Activity mActivity, final OnFailClick listener) {
        View view = View.inflate(mActivity, R.layout.view_dialog_pay_fail, null);
        BaseDialogManager.getInstance().getBuilder(mActivity)
                .setMessageView(view)
                .haveTitle(true)
                .setTitle("支付信息")
                .setLeftButtonText("稍后支付")
                .setRightButtonText("重新支付")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (listener != null) listener.onPayAgain();
                        } else {
                            if (listener != null) listener.onPayLater();
                        }
                    }
                })
                .create()
                .showCanceledOnTouchOutside(false);
    }

    /**
     * Result callbacks for paySuccess; exactly one fires per button press, after the dialog is
     * dismissed.
     */
    public interface OnSuccessClick {
        void onSeeOrderDetail();
        void onBackHome();
    }

    /**
     * Result callbacks for payFail, following the same one-callback-per-press rule after
     * dismissal.
     */
    public interface OnFailClick {
        void onPayAgain();
        void onPayLater();
    }
}
