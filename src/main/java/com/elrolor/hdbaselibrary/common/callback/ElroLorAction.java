/*
 * Turns a failed request's Throwable into a log line and then a YRequestCallback call, so a
 * subscriber's error path needs only this one object.
 */
package com.elrolor.hdbaselibrary.common.callback;

import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.yunshllibrary.utils.LogUtils;

import rx.functions.Action1;

/**
 * 请求出错时的统一处理，用作 subscribe 的第二个参数。
 * 网络层的 NetworkException 交给 onFailed(code, msg)，其中 code 1（未登录/401）还会通知
 * HDContext 的登录失效回调；其他异常（解析出错、HTTP 错误码等）交给 onException。
 * callback 可以为 null，此时只记录日志（登录失效仍会通知）。
 */
public class ElroLorAction implements Action1<Throwable> {

    private static final String TAG = "ElroLorAction";

    /**
     * Raw type, so one action serves callbacks of any result type; may be null.
     */
    private YRequestCallback callback;

    /**
     * 记在日志里的说明，如"钱包支付失败"
     */
    private String errorMsg;

    /**
     * With no label, the log line falls back to a generic prefix.
     */
    public ElroLorAction(YRequestCallback callback) {
        this(callback, null);
    }

    public ElroLorAction(YRequestCallback callback, String errorMsg) {
        this.callback = callback;
        this.errorMsg = errorMsg;
    }

    @Override
    public void call(Throwable throwable) {
        // Logs every error before any callback runs, so a failure is recorded even when there is
        // no callback.
        LogUtils.w(TAG, (errorMsg == null ? "请求出错" : errorMsg) + " : " + throwable);
        if (throwable instanceof NetworkException) {
            NetworkException e = (NetworkException) throwable;
            String msg = e.getMessage();
            // Example: NetworkException(1, "401") reaches onFailed as code 1 with the re-login
            // text; code 1 with any other message keeps that message.
            if (e.getCode() == 1) {
                if ("401".equals(msg)) {
                    msg = "登录已过期，请重新登录";
                }
                // Runs for every code-1 error, whether or not a callback was given.
                HDContext.getLibrary().sendNoLogin();
            }
            if (callback != null) {
                callback.onFailed(e.getCode(), msg);
            }
        } else if (callback != null) {
            // Non-network throwables reach onException unchanged; with a null callback they are
            // only logged.
            callback.onException(throwable);
        }
    }
}
