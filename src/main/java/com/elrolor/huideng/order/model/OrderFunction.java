/*
 * Runs order actions for an Activity. The static payOrder builds a payment chooser dialog offering
 * WeChat, Alipay and wallet. Four instance methods each ask for confirmation through
 * showAskDialog, then call OrderService to prolong receipt, cancel, confirm receipt or delete the
 * order. Each reports true or false back through IOrderFunctionResult. Wallet payment and
 * pay-password setup start with startActivityForResult, so the host Activity gets their results in
 * onActivityResult under REQUEST_TYPE_WALLET_PAY and REQUEST_SET_PASS. payOrder uses only its
 * parameters, not the instance fields.
 */
package com.elrolor.huideng.order.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.mine.account.security.SetPayCodeActivity;
import com.elrolor.huideng.order.PayByWalletActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class OrderFunction {

    /**
     * The context for every confirmation dialog built by showAskDialog.
     */
    private Activity activity;
    /**
     * May be null; every request callback checks it before reporting.
     */
    private IOrderFunctionResult mIOrderFunctionResult;
    private static final int REQUEST_SET_PASS = 256;
    /**
     * Public so the host Activity can match the wallet-payment result in onActivityResult.
     */
    public static final int REQUEST_TYPE_WALLET_PAY = 153;

    public OrderFunction(Activity activity, IOrderFunctionResult iOrderFunctionResult) {
        this.activity = activity;
        this.mIOrderFunctionResult = iOrderFunctionResult;
    }



    /**
     * The three selection ImageViews hold the chosen payment method; their selected state is what
     * the pay button reads. The wallet balance is fetched asynchronously after the dialog is
     * built. The pay check compares against walletBean, which holds the fetched balance only once
     * that fetch has succeeded with a non-null bean.
     */
    public static void payOrder(final Activity activity,final OrderItemBean orderItemBean) {
        // A local holder shared by two callbacks: the balance callback writes it and the pay click
        // reads it. It is final so both anonymous classes can reach it.
        final WalletBean  walletBean = new WalletBean();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_pay, null);
        TextView tvPay = dialogView.findViewById(R.id.tv_pay);
        TextView tvOrderPrice = dialogView.findViewById(R.id.tv_order_price);
        final TextView textViewWallet= dialogView.findViewById(R.id.tv_wallet_balance);
        LinearLayout llWechat = dialogView.findViewById(R.id.ll_wechat);
        LinearLayout llAli = dialogView.findViewById(R.id.ll_ali);
        LinearLayout llWallet = dialogView.findViewById(R.id.ll_wallet);
        TextView tvOrderCode = dialogView.findViewById(R.id.tv_order_code);
        final ImageView imageViewSelectWechat = dialogView.findViewById(R.id.iv_selected_wechat);
        final ImageView imageViewSelectAli = dialogView.findViewById(R.id.iv_selected_ali);
        final ImageView imageViewSelectWallet = dialogView.findViewById(R.id.iv_selected_wallet);

        final YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(activity)
                .setView(dialogView).create();
        tvOrderCode.setText(orderItemBean.getCode_());

        // Group orders keep only the WeChat row visible. For them, the default selection below
        // falls back to WeChat when pay_way_ is neither 1 nor 2.
        if (orderItemBean.is_group_()){
            llAli.setVisibility(View.GONE);
            llWallet.setVisibility(View.GONE);
            textViewWallet.setVisibility(View.GONE);
        }

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser closes before any branch runs, so it is gone even when the balance
                // check fails and only a toast appears.
                if(dialog != null) dialog.dismiss();
                if(imageViewSelectWallet.isSelected()) {
                    // The comparison is strict: a total of 120 against a balance of 100 shows the
                    // toast and starts nothing, while 100 against 100 goes on to the password
                    // check.
                    if(orderItemBean.getOrder_total_()>walletBean.getBalance_()){
                        ToastUtil.showToast("钱包余额不足");
                    }else {
                        // With a pay password already set, PayByWalletActivity gets the order id.
                        // Without one, the user is offered SetPayCodeActivity with the extra
                        // from=1 instead.
                        if (HDSDK.getService(UserInfoService.class).havePayPass()){
                            Intent i = new Intent(activity,PayByWalletActivity.class);
                            i.putExtra("orderId",orderItemBean.getId_());
                            activity.startActivityForResult(i,REQUEST_TYPE_WALLET_PAY);
                        }else {
                            BaseDialogManager.getInstance().getBuilder(activity)
                                    .haveTitle(false)
                                    .setMessage("暂未设置钱包支付密码，现在设置\n支付密码，即可使用钱包支付")
                                    .setLeftButtonText("暂不设置")
                                    .setRightButtonText("现在设置")
                                    .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                                    .setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Only the positive button opens password setup; the
                                            // other button just closes the prompt.
                                            if(which == DialogInterface.BUTTON_POSITIVE){
                                                Intent intent = new Intent(activity, SetPayCodeActivity.class);
                                                intent.putExtra("from",1);
                                                activity.startActivityForResult(intent, REQUEST_SET_PASS);
                                            }
                                        }
                                    }).create().show();
                        }
                    }
                }else if(imageViewSelectWechat.isSelected())
                {
                    // Shown until PayManager gets the WeChat parameters; a failure closes it below.
                    LoadingDialog.Build(activity).setContent("支付跳转中").show();
                    // A failure dismisses the loading dialog and hands the server code and message
                    // to payFail. An exception dismisses it and shows a generic toast. onSuccess
                    // does nothing here.
                    PayManager.getInstance().payByWechat(orderItemBean, "android", new YRequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LoadingDialog.dismissDialog();
                            PayManager.getInstance().payFail(code,message);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            LoadingDialog.dismissDialog();
                            ToastUtil.showToast("支付失败");
                        }
                    });
                }else if(imageViewSelectAli.isSelected())
                {
                    // Alipay success calls paySuccess with the order, and a failure goes to
                    // payFail. An exception is only printed to the stack trace, with no loading
                    // dialog or toast involved.
                    PayManager.getInstance().payAli(activity, orderItemBean, new YRequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            PayManager.getInstance().paySuccess(orderItemBean);
                        }

                        @Override
                        public void onFailed(int code, String message) {

                            PayManager.getInstance().payFail(code,message);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                }


            }
        });


        tvOrderPrice.setText("￥"+orderItemBean.getOrder_total_());
        // On success the balance is shown through double2String and copied into walletBean for the
        // pay check. On failure or exception the label reads zero and walletBean is left as it
        // was.
        HDSDK.getService(UserInfoService.class).getFundDetail(new YRequestCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean bean) {
                if(bean != null)
                {
                    textViewWallet.setText("余额: ￥" + NumberUtil.double2String(Double.valueOf(bean.getBalance_())));
                    walletBean.setBalance_(bean.getBalance_());
                }

            }

            @Override
            public void onFailed(int code, String message) {
                textViewWallet.setText("余额: ￥0");


            }

            @Override
            public void onException(Throwable throwable) {
                textViewWallet.setText("余额: ￥0");

            }
        });

        // Each row's listener selects its own indicator and clears the other two, so at most one
        // method is selected once any row is tapped.
        llWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewSelectAli.setSelected(false);
                imageViewSelectWechat.setSelected(false);
                imageViewSelectWallet.setSelected(true);
            }
        });

        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewSelectAli.setSelected(false);
                imageViewSelectWechat.setSelected(true);
                imageViewSelectWallet.setSelected(false);
            }
        });

        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewSelectAli.setSelected(true);
                imageViewSelectWechat.setSelected(false);
                imageViewSelectWallet.setSelected(false);
            }
        });

        // pay way 1 = wechat, 2 = alipay, otherwise wallet (wechat for group orders)
        if(orderItemBean.getPay_way_()== 1) {
            imageViewSelectWechat.setSelected(true);
        }else if(orderItemBean.getPay_way_()== 2){
            imageViewSelectAli.setSelected(true);
        }else if(orderItemBean.is_group_()){
            // Group orders skip the wallet default because the wallet row is hidden for them.
            imageViewSelectWechat.setSelected(true);
        }else {
            // Any other non-group order starts with the wallet preselected.
            imageViewSelectWallet.setSelected(true);

        }


        // The balance request may finish before or after this call; either way it updates
        // textViewWallet on the same dialog.
        dialog.show();
    }

    //延长收货
    public void prolongReceipt(final long orderId)
    {
        // Only the positive button sends the request. The message promises seven days, but this
        // code sends just the order id.
        showAskDialog("还未收到商品", "点击确定可延长收货时间7天",new IDialogToDo() {
            @Override
            public void onLeftClick(DialogInterface dialog) {

            }

            @Override
            public void onRightClick(DialogInterface dialog) {
                // The returned OrderItemBean is not used; only a success or failure flag goes to
                // the listener.
                HDSDK.getService(OrderService.class).prolongReceipt(orderId,new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean obj) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onProlongReceipt(true);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Of the four actions, only this failure path also toasts the server
                        // message.
                        ToastManager.getInstance().showToast(message);
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onProlongReceipt(false);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onProlongReceipt(false);
                    }
                });
            }
        });

    }

    //取消订单
    public void cancelOrder(final long orderId)
    {
        // After confirmation the order is cancelled through OrderService, and the outcome goes to
        // onCancleOrder.
        showAskDialog("取消订单", "确定是取消订单吗?",new IDialogToDo() {
            @Override
            public void onLeftClick(DialogInterface dialog) {

            }

            @Override
            public void onRightClick(DialogInterface dialog) {
                HDSDK.getService(OrderService.class).cancelOrder(orderId,new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean obj) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onCancleOrder(true);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onCancleOrder(false);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onCancleOrder(false);
                    }
                });
            }
        });

    }

    //确认收货
    public void confirmGoodsReceipt(final long orderId)
    {
        // After confirmation, OrderService.confirmGoodsReceipt runs, and the outcome goes to
        // onConfirmGoodsReceipt.
        showAskDialog("确认收货", "货品已经确认收到了?",new IDialogToDo() {
            @Override
            public void onLeftClick(DialogInterface dialog) {

            }

            @Override
            public void onRightClick(DialogInterface dialog) {
                HDSDK.getService(OrderService.class).confirmGoodsReceipt(orderId,new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean obj) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onConfirmGoodsReceipt(true);

                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onConfirmGoodsReceipt(false);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onConfirmGoodsReceipt(false);
                    }
                });
            }
        });

    }


    public void delOrder(final long orderId)
    {
        // After the positive button, OrderService.delOrder runs, and the outcome goes to
        // onDelOrder.
        showAskDialog("取消订单", "确定是取消订单吗?",new IDialogToDo() {
            @Override
            public void onLeftClick(DialogInterface dialog) {

            }

            @Override
            public void onRightClick(DialogInterface dialog) {
                HDSDK.getService(OrderService.class).delOrder(orderId,new YRequestCallback<OrderItemBean>() {
                    @Override
                    public void onSuccess(OrderItemBean obj) {
                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onDelOrder(true);
                    }

                    @Override
                    public void onFailed(int code, String message) {

                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onDelOrder(false);

                    }

                    @Override
                    public void onException(Throwable throwable) {

                        if (mIOrderFunctionResult != null)
                        mIOrderFunctionResult.onDelOrder(false);
                    }
                });
            }
        });

    }


    private void showAskDialog(String title,String message,final IDialogToDo toDo)
    {
        BaseDialogManager.getInstance().getBuilder(activity)
                .setMessage(message)
                .setTitle(title)
                .haveTitle(true)
                .setRightButtonText("确定").setLeftButtonText("取消")
                .setRightButtonColor(R.color.colorPrimaryYellow)
                .setLeftButtonColor(R.color.color_99)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (i == DialogInterface.BUTTON_POSITIVE){
                            if (toDo != null)
                            toDo.onRightClick(dialog);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Each method gets true when the request succeeds, and false when it fails or throws.
     */
    public interface IOrderFunctionResult{
        void onProlongReceipt(boolean status); //延长收货

        void onCancleOrder(boolean status);

        void onConfirmGoodsReceipt(boolean status);

        void onDelOrder(boolean status);
    }

    /**
     * showAskDialog only ever calls onRightClick, so onLeftClick bodies are never reached through
     * it.
     */
    public interface IDialogToDo{
        void onLeftClick(DialogInterface dialog);

        void onRightClick(DialogInterface dialog);
    }

}
