/*
 * Starts payments for orders through Alipay and WeChat and reports the outcome to a caller's
 * callback or to one registered PayResultListener. In-app payments fetch signed parameters from
 * IHuiDengApi on the io thread, then hand them to the Alipay PayTask or the WeChat PayReq on the
 * main thread. Scan payments fetch a QR code URL, then poll the order's pay status every 4 seconds
 * through mHandler until a final status arrives. The singleton shares orderItemBean,
 * mCurrentPayCodeBean and the poll counter across all of these flows, so starting a new scan
 * payment replaces the poll of the previous one.
 */
package com.elrolor.huidenglibrary.order.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.callback.ElroLorAction;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huidenglibrary.HDLibrary;
import com.elrolor.huidenglibrary.common.IHuiDengApi;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.pay.bean.PayCodeBean;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PayManager {

    private static final String TAG = "PayManager";
    /**
     * Holds at most one listener, because addPayResultListener clears the list before adding. It
     * stays null until the first listener is registered.
     */
    private List<PayResultListener> listeners;
    private static PayManager instance = null;
    /**
     * The order of the most recent WeChat, scan or explicit paySuccess(OrderItemBean) call. Its id
     * is what paySuccess() reports; payAli and the crowdfunding payment leave it unchanged.
     */
    private OrderItemBean orderItemBean;
    /**
     * The what codes of the two delayed poll messages that mHandler handles.
     */
    private static final int GET_ALI_RESULT = 111;
    private static final int GET_WEIXIN_RESULT = 112;

    /**
     * Returns the one instance, which is created when PayManagerHolder is first loaded by this
     * call.
     */
    public static PayManager getInstance() {
        return PayManager.PayManagerHolder.INSTANCE;
    }

    private PayManager() {
    }

    public void removePayResultListener(PayResultListener listener) {

        // Nothing was ever registered, so there is nothing to remove.
        if (listeners != null) {

            listeners.remove(listener);

        }

    }

    /***
     * 注册支付回调
     */
    public void addPayResultListener(PayResultListener listener) {

        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Registering replaces any earlier listener, so only the latest registered listener
        // receives results; a null listener leaves the current one in place.
        listeners.clear();

        listeners.add(listener);
    }

    /**
     * Called by the scan polls when the status query reports success. It passes the stored order's
     * id, or 0 when no order has been stored, e.g. after a crowdfunding payment with no earlier
     * order.
     */
    public void paySuccess() {

        if (listeners != null) {

            for (PayResultListener l : listeners) {
                if (orderItemBean != null) {
                    l.paySuccess(orderItemBean.getId_());
                } else {
                    l.paySuccess(0);
                }

            }
        }

    }


    /**
     * Stores the given order so that later paySuccess() calls report its id, then notifies the
     * listener at once. The order must be non-null because its id is read for each listener.
     */
    public void paySuccess(OrderItemBean orderItemBean) {
        this.orderItemBean = orderItemBean;

        if (listeners != null) {

            for (PayResultListener l : listeners) {
                l.paySuccess(orderItemBean.getId_());
            }
        }
    }

    /**
     * Forwards the code and message unchanged to the registered listener, if there is one.
     */
    public void payFail(int code, String msg) {

        if (listeners != null) {

            for (PayResultListener l : listeners) {
                l.payFail(code, msg);
            }
        }

    }

    /**
     * In-app Alipay payment for one order. The pay parameters are requested with the
     * Base64-encoded decimal order id, and aliPay then launches the Alipay SDK with the returned
     * data string.
     */
    public void payAli(final Activity context, OrderItemBean orderBean, final YRequestCallback callback) {

        // With no order there is nothing to send. The failure goes to the callback when one is
        // given, and otherwise to the listener.
        if (orderBean == null) {

            LogManager.getInstance().w(TAG, "构建支付宝支付参数,获取订单数据失败,订单为空");

            if (callback != null) {
                callback.onFailed(0, "获取订单数据失败");
            } else {

                payFail(0, "获取订单数据失败");

            }

            return;
        }

        // The loading dialog stays up until the parameter request ends; each branch below
        // dismisses it.
        LoadingDialog.Build(context).setContent("支付跳转中").show();

        LogManager.getInstance().w(TAG, "开始构建支付宝支付参数：" + orderBean.getId_());

        //获取支付宝支付参数
        Network.getApi(IHuiDengApi.class).getAliPayParams(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(orderBean.getId_())))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<String>>() {
                               @Override
                               public void call(ElroLorResult<String> result) {

                                   LoadingDialog.dismissDialog();

                                   // Status 1 is the server's success code. Here the data is the
                                   // order string that is passed straight to PayTask.payV2.
                                   if (result.status == 1) {
                                       LogUtils.w(TAG, "构建支付宝支付参数成功");

                                       aliPay(context, result.getDataStr(), callback);

                                   } else {
                                       LogUtils.w(TAG, "构建支付宝支付参数失败");

                                       LogManager.getInstance().w(TAG, "构建支付宝支付参数失败:" + result.message);

                                       // As with the null-order case, a rejected request goes to
                                       // the callback, or to the listener when there is no
                                       // callback.
                                       if (callback != null) {
                                           callback.onFailed(0, result.message);
                                       } else {

                                           payFail(0, result.message);

                                       }
                                   }


                               }
                           }

                        , new ElroLorAction(new YRequestCallback() {
                    // Errors from the request itself end up in this callback. Unlike a status
                    // other than 1, these failures go only to the caller's callback and never to
                    // the listener.
                    @Override
                    public void onSuccess(Object result) {

                        LoadingDialog.dismissDialog();


                    }

                    @Override
                    public void onFailed(int status, String errorInfo) {

                        LoadingDialog.dismissDialog();

                        LogManager.getInstance().w(TAG, "构建支付宝支付参数失败:" + errorInfo);

                        LogUtils.w(TAG, errorInfo);

                        if (callback != null) {
                            callback.onFailed(0, errorInfo);
                        }
                    }

                    @Override
                    public void onException(Throwable mThrowable) {

                        LoadingDialog.dismissDialog();

                        LogManager.getInstance().w(TAG, "构建支付宝支付参数出错:" + mThrowable.getMessage());

                        mThrowable.printStackTrace();

                        if (callback != null) {
                            callback.onException(mThrowable);
                        }

                    }
                }, "构建支付宝支付参数"));


    }


    /**
     * In-app WeChat payment for one order. It sends source_ and order_ (the id as text), then
     * opens WeChat with the five returned fields. The order is stored first, so a later
     * paySuccess() reports this order's id.
     */
    public void payByWechat(OrderItemBean orderBean, String source, final YRequestCallback callback) {

        // A null order is reported only to the callback; the listener is not told.
        if (orderBean == null) {

            LogManager.getInstance().w(TAG, "构建微信支付参数,获取订单数据失败,订单为空");

            if (callback != null) {
                callback.onFailed(0, "获取订单数据失败");
            }

            return;
        }


        LogManager.getInstance().w(TAG, "开始构建微信支付参数：" + orderBean.getId_());

        this.orderItemBean = orderBean;

        //获取微信支付参数
        Map<String, Object> params = new HashMap<>();
        params.put("source_", source);
        params.put("order_", Long.toString(orderBean.getId_()));

        Network.getApi(IHuiDengApi.class).getWXPayParams(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<WXPayParamsBean>>() {
                    // Runs on the io thread before the switch to the main thread. It calls getData
                    // with the explicit WXPayParamsBean type, and its return value is not kept.
                    @Override
                    public void call(ElroLorResult<WXPayParamsBean> wxPayParamsBeanElroLorResult) {
                        if (wxPayParamsBeanElroLorResult.isSuccess()) {
                            wxPayParamsBeanElroLorResult.getData(new TypeToken<WXPayParamsBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<WXPayParamsBean>>() {
                               @Override
                               public void call(ElroLorResult<WXPayParamsBean> result) {

                                   LoadingDialog.dismissDialog();

                                   // The partner id, prepay id, nonce, timestamp and signature are
                                   // passed in the order weiXinPay expects. They are sent
                                   // unchanged because the signature covers them.
                                   if (result.status == 1) {

                                       weiXinPay(result.getData().getPartnerid(), result.getData().getPrepayid(),
                                               result.getData().getNoncestr(), result.getData().getTimestamp(), result.getData().getSign(), callback);

                                   } else {

                                       LogManager.getInstance().w(TAG, "构建微信支付参数失败:" + result.message);
                                       if (callback != null) {
                                           callback.onFailed(0, result.message);
                                       }
                                   }


                               }
                           }

                        , new ElroLorAction(callback, "构建微信支付参数"));


    }


    /**
     * WeChat payment of a chosen amount to a crowdfunding entry, not to an order. It does not
     * touch orderItemBean, so a later paySuccess() still reports the previous order's id, or 0.
     */
    public void payCrowdFundingByWechat(long crowdId, double mSelectAmount, String remindContent, final YRequestCallback callback) {

        // Zero is treated as "no crowdfunding entry" and is rejected before any request is sent.
        if (crowdId == 0) {

            LogManager.getInstance().w(TAG, "构建微信支付参数,获取众筹信息失败");

            if (callback != null) {
                callback.onFailed(0, "获取众筹信息失败");
            }

            return;
        }


        LogManager.getInstance().w(TAG, "开始构建微信支付参数：" + crowdId);

        //获取微信支付参数
        Map<String, Object> params = new HashMap<>();
        // Unlike order_ above, crowd_ and support_money_ go into the map as number values, not as
        // text.
        params.put("crowd_", crowdId);
        params.put("support_money_", mSelectAmount);
        // message_ is left out of the request entirely when the remind text is empty, so the
        // server receives no empty message.
        if(TextUtil.isNotEmpty(remindContent)) {
            params.put("message_", remindContent);
        }

        Network.getApi(IHuiDengApi.class).getCrowdWXPayParams(ParamsAndResultUtil.getInstance().getBase64Params(params))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<WXPayParamsBean>>() {
                    // Same io-thread step as in payByWechat: a typed getData call on success, with
                    // its result discarded.
                    @Override
                    public void call(ElroLorResult<WXPayParamsBean> wxPayParamsBeanElroLorResult) {
                        if (wxPayParamsBeanElroLorResult.isSuccess()) {
                            wxPayParamsBeanElroLorResult.getData(new TypeToken<WXPayParamsBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ElroLorResult<WXPayParamsBean>>() {
                               @Override
                               public void call(ElroLorResult<WXPayParamsBean> result) {

                                   LoadingDialog.dismissDialog();

                                   // The success path is the same as payByWechat: the five signed
                                   // fields go to weiXinPay, and the callback hears only if WeChat
                                   // cannot be opened.
                                   if (result.status == 1) {

                                       weiXinPay(result.getData().getPartnerid(), result.getData().getPrepayid(),
                                               result.getData().getNoncestr(), result.getData().getTimestamp(), result.getData().getSign(), callback);

                                   } else {

                                       LogManager.getInstance().w(TAG, "构建微信支付参数失败:" + result.message);
                                       if (callback != null) {
                                           callback.onFailed(0, result.message);
                                       }
                                   }


                               }
                           }

                        , new ElroLorAction(callback, "构建微信支付参数"));


    }


    /**
     * The QR code payment being polled. Its order id is what the status queries send.
     */
    private PayCodeBean mCurrentPayCodeBean;
    /**
     * Counts status queries since the last QR code was built. It is reset to 0 there and increased
     * once per poll message.
     */
    private int getResultTimes;
    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the singleton.
     * Poll messages and their re-scheduling therefore run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // One Alipay status query per message. Every non-final outcome schedules the next
            // query 4000 ms later, so polling continues until a final status or until stopCheck or
            // a new scan call clears the messages.
            if (msg.what == GET_ALI_RESULT) {
                getResultTimes++;
                // Reads mCurrentPayCodeBean, so a poll message must only be sent after
                // payByAliScan or payByWXScan has stored a code.
                Network.getApi(IHuiDengApi.class).getAliOrderPayStatus(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(mCurrentPayCodeBean.getOrder_id_())))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ElroLorResult<String>>() {
                                       @Override
                                       public void call(ElroLorResult<String> result) {
                                           if (result.isSuccess()) {
                                               String statusResult = result.getDataStr();
                                               LogUtils.w(TAG, "支付宝扫码支付，结果：" + statusResult);
                                               // TRADE_SUCCESS ends polling with success and
                                               // TRADE_CLOSED ends it with failure. Any other text,
                                               // e.g. a pending status, falls through to another
                                               // query.
                                               if ("TRADE_SUCCESS".equals(statusResult)) {
                                                   paySuccess();
                                               } else if ("TRADE_CLOSED".equals(statusResult)) {
                                                   payFail(0, "支付失败" + statusResult);
                                               } else {

                                                   // Removing before sending keeps at most one poll
                                                   // message of this kind queued, even if replies
                                                   // arrive late.
                                                   mHandler.removeMessages(GET_ALI_RESULT);
                                                   mHandler.sendEmptyMessageDelayed(GET_ALI_RESULT, 4 * 1000);

                                               }

                                           } else {
                                               // A reply whose isSuccess is false is not final, so
                                               // the query is retried after the same delay.
                                               mHandler.removeMessages(GET_ALI_RESULT);
                                               mHandler.sendEmptyMessageDelayed(GET_ALI_RESULT, 4 * 1000);
                                           }


                                       }
                                   }

                                , new ElroLorAction(new YRequestCallback() {

                            @Override
                            public void onSuccess(Object obj) {

                            }

                            // A failed request shows the error as a toast and keeps polling.
                            // Network errors never end the poll.
                            @Override
                            public void onFailed(int status, String errorInfo) {
                                ToastManager.getInstance().showToast(errorInfo);
                                mHandler.removeMessages(GET_ALI_RESULT);
                                mHandler.sendEmptyMessageDelayed(GET_ALI_RESULT, 4 * 1000);
                            }

                            @Override
                            public void onException(Throwable mThrowable) {
                                mThrowable.printStackTrace();
                                mHandler.removeMessages(GET_ALI_RESULT);
                                mHandler.sendEmptyMessageDelayed(GET_ALI_RESULT, 4 * 1000);
                            }
                        }));

            } else if (msg.what == GET_WEIXIN_RESULT) {
                // The WeChat version of the poll, with the same 4000 ms retry and
                // single-pending-message rule as the Alipay branch.
                getResultTimes++;
                Network.getApi(IHuiDengApi.class).getWxOrderPayStatus(ParamsAndResultUtil.getInstance().getBase64Params(Long.toString(mCurrentPayCodeBean.getOrder_id_())))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ElroLorResult<String>>() {
                                       @Override
                                       public void call(ElroLorResult<String> result) {

                                           if (result.isSuccess()) {

                                               String statusResult = result.getDataStr();
                                               // SUCCESS is final success. PAYERROR and CLOSED are
                                               // final failures, and the failure message carries
                                               // the raw status, e.g. "支付失败CLOSED".
                                               if ("SUCCESS".equals(statusResult)) {
                                                   paySuccess();
                                               } else if ("PAYERROR".equals(statusResult) || "CLOSED".equals(statusResult)) {
                                                   payFail(0, "支付失败" + statusResult);
                                               } else {
                                                   //未支付


                                                   mHandler.removeMessages(GET_WEIXIN_RESULT);
                                                   mHandler.sendEmptyMessageDelayed(GET_WEIXIN_RESULT, 4 * 1000);

                                               }
                                           } else {
                                               mHandler.removeMessages(GET_WEIXIN_RESULT);
                                               mHandler.sendEmptyMessageDelayed(GET_WEIXIN_RESULT, 4 * 1000);
                                           }
                                       }
                                   }
                                , new ElroLorAction(new YRequestCallback() {

                            @Override
                            public void onSuccess(Object obj) {

                            }

                            // Request errors toast and retry, like the Alipay branch, so only the
                            // final statuses stop polling.
                            @Override
                            public void onFailed(int status, String errorInfo) {
                                ToastManager.getInstance().showToast(errorInfo);
                                mHandler.removeMessages(GET_WEIXIN_RESULT);
                                mHandler.sendEmptyMessageDelayed(GET_WEIXIN_RESULT, 4 * 1000);
                            }

                            @Override
                            public void onException(Throwable mThrowable) {
                                mThrowable.printStackTrace();
                                mHandler.removeMessages(GET_WEIXIN_RESULT);
                                mHandler.sendEmptyMessageDelayed(GET_WEIXIN_RESULT, 4 * 1000);
                            }
                        }));
            }
        }
    };

    /**
     * Alipay QR code payment. The callback receives the QR code URL, and the result reaches the
     * listener later through the GET_ALI_RESULT poll. Both kinds of poll are cancelled first, even
     * when the order is null, so an earlier scan payment's poll never runs alongside this one.
     */
    public void payByAliScan(OrderItemBean orderBean, String source, final YRequestCallback<String> callback) {
        mHandler.removeMessages(GET_ALI_RESULT);
        mHandler.removeMessages(GET_WEIXIN_RESULT);
        if (orderBean == null) {
            LogManager.getInstance().w(TAG, "构建支付宝扫一扫支付参数,获取订单数据失败,订单为空");
            if (callback != null) {
                callback.onFailed(0, "获取订单数据失败");
            }
            return;
        }
        LogManager.getInstance().w(TAG, "开始构建支付宝扫一扫支付参数：" + orderBean.getId_());
        // Stored so that the poll's paySuccess() reports this order's id.
        this.orderItemBean = orderBean;
        //获取支付宝支付参数
        Network.getApi(IHuiDengApi.class).buildAliCodePayByScan(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(orderBean.getId_())))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<PayCodeBean>>() {
                    @Override
                    public void call(ElroLorResult<PayCodeBean> aliPaysParamsBeanElroLorResult) {
                        if (aliPaysParamsBeanElroLorResult.isSuccess()) {
                            aliPaysParamsBeanElroLorResult.getData(new TypeToken<PayCodeBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ElroLorResult<PayCodeBean>>() {
                    @Override
                    public void call(ElroLorResult<PayCodeBean> params) {
                        LoadingDialog.dismissDialog();
                        // On success, the counter reset, the stored code and the first poll 4
                        // seconds later must happen before the URL is handed out. That way the
                        // poll already has an order id when the user scans.
                        if (params.status == 1) {
                            getResultTimes = 0;
                            mCurrentPayCodeBean = params.getData();
                            mHandler.sendEmptyMessageDelayed(GET_ALI_RESULT, 4 * 1000);
                            if (callback != null) {
                                callback.onSuccess(params.getData().getQrcode_url_());
                            }
                        } else {
                            LogManager.getInstance().w(TAG, "构建支付宝扫一扫支付参数失败:" + params.message);
                            if (callback != null) {
                                callback.onFailed(0, params.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "构建支付宝扫一扫支付参数"));
    }


    /**
     * WeChat QR code payment. It follows the same steps as payByAliScan but schedules
     * GET_WEIXIN_RESULT, and it leaves the loading dialog as it is.
     */
    public void payByWXScan(OrderItemBean orderBean, String source, final YRequestCallback callback) {
        mHandler.removeMessages(GET_ALI_RESULT);
        mHandler.removeMessages(GET_WEIXIN_RESULT);
        if (orderBean == null) {
            LogManager.getInstance().w(TAG, "构建微信扫一扫支付参数,获取订单数据失败,订单为空");
            if (callback != null) {
                callback.onFailed(0, "获取订单数据失败");
            }

            return;
        }
        LogManager.getInstance().w(TAG, "开始构建微信扫一扫支付参数：" + orderBean.getId_());
        this.orderItemBean = orderBean;

        //获取微信支付参数
        Network.getApi(IHuiDengApi.class).buildWXCodePayByScan(ParamsAndResultUtil.getInstance().getBase64Params(String.valueOf(orderBean.getId_())))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ElroLorResult<PayCodeBean>>() {
                    @Override
                    public void call(ElroLorResult<PayCodeBean> wxPaysParamsBeanElroLorResult) {
                        if (wxPaysParamsBeanElroLorResult.isSuccess()) {
                            wxPaysParamsBeanElroLorResult.getData(new TypeToken<PayCodeBean>() {
                            }.getType());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ElroLorResult<PayCodeBean>>() {
                    @Override
                    public void call(ElroLorResult<PayCodeBean> params) {
                        // On status 1, the same order of steps as the Alipay scan: reset the
                        // counter, store the code, start the first poll, then return the QR code
                        // URL.
                        if (params.status == 1) {
                            getResultTimes = 0;

                            mCurrentPayCodeBean = params.getData();
                            mHandler.sendEmptyMessageDelayed(GET_WEIXIN_RESULT, 4 * 1000);

                            if (callback != null) {
                                callback.onSuccess(params.getData().getQrcode_url_());
                            }

                        } else {
                            LogManager.getInstance().w(TAG, "构建微信扫一扫支付参数失败:" + params.message);
                            if (callback != null) {
                                callback.onFailed(0, params.message);
                            }
                        }
                    }
                }, new ElroLorAction(callback, "构建微信扫一扫支付参数"));
    }


    /**
     * Builds the WeChat SDK PayReq with the app id configured in HDLibrary and sends it. The
     * callback hears only if WeChat could not be opened, because the payment result does not
     * return through this method.
     */
    private void weiXinPay(String mch_id, String prepay_id, String noncestr, String timestamp, String sign, YRequestCallback callback) {

        LogManager.getInstance().w(TAG, "调起微信支付");
        PayReq request = new PayReq();
        request.appId = HDLibrary.getLibrary().getWeChatAppid();
        LogUtils.w("微信支付appid:" + request.appId);
        request.partnerId = mch_id;
        request.prepayId = prepay_id;
        // Fixed package value that the WeChat SDK expects for app payments.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        // sendReq returns false when the request could not be handed to WeChat. That case is the
        // only failure reported here.
        boolean canPay = HDLibrary.getLibrary().getWeChat().sendReq(request);

        if (!canPay) {


            LogManager.getInstance().w(TAG, "调起微信支付,调起失败");

            if (callback != null) {
                callback.onFailed(0, "调起微信支付失败");
            }

        }

    }


    /**
     * Runs Alipay's payV2 on the io thread, because it blocks until the user finishes in Alipay.
     * The returned map is read on the main thread, where its status code is turned into a callback
     * result. The listener is not notified by this method.
     */
    private void aliPay(final Activity context, final String orderInfo, final YRequestCallback result) {

        LogManager.getInstance().w(TAG, "调起支付宝支付");
        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                PayTask alipay = new PayTask(context);
                // The second argument asks the SDK to show its own loading screen while it works.
                Map<String, String> uri = alipay.payV2(orderInfo, true);
                subscriber.onNext(uri);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> returnMap) {
                        PayResult payResult = new PayResult(returnMap);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();

                        LogManager.getInstance().w(TAG, "支付宝支付结果：" + payResult.toString());

                        LogUtils.w(TAG, "支付宝支付结果:" + resultInfo);

                        // Alipay status 9000 means paid and 6001 means the user cancelled.
                        // Cancellation is reported with code -100 so callers can tell it apart
                        // from failure code 0.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            LogManager.getInstance().w(TAG, "支付宝支付成功");
                            if (result != null) {
                                result.onSuccess(true);
                            }
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            LogManager.getInstance().w(TAG, "支付宝支付取消");
                            if (result != null) {
                                result.onFailed(-100, "支付取消");
                            }

                        } else {


                            LogManager.getInstance().w(TAG, "支付宝支付失败(" + resultStatus + ")");

                            if (result != null) {
                                result.onFailed(0, "支付失败");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // An exception thrown by the SDK call is reported like any other failure, with
                    // code 0 and the same message.
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();

                        LogManager.getInstance().w(TAG, "支付宝支付失败:" + throwable.toString());

                        if (result != null) {
                            result.onFailed(0, "支付失败");
                        }
                    }
                });
    }


    /**
     * Receives results of scan payments and of any flow that falls back to the listener. The id is
     * the stored order's id, or 0.
     */
    public interface PayResultListener {

        void paySuccess(long id);

        void payFail(int status, String msg);
    }

    /**
     * Cancels any queued status poll of both kinds. It removes only queued messages: a query
     * already sent will still schedule another poll when its reply is not final.
     */
    public void stopCheck() {
        mHandler.removeMessages(GET_WEIXIN_RESULT);
        mHandler.removeMessages(GET_ALI_RESULT);
    }

    /**
     * Holds the single instance, created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    static class PayManagerHolder {
        public static final PayManager INSTANCE = new PayManager();
    }


}
