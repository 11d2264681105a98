/*
 * Receives a request's outcome; ElroLorAction calls onFailed and onException from the error path.
 */
package com.elrolor.hdbaselibrary.common.callback;

/**
 * 请求结果回调。
 * onSuccess：请求成功；onFailed：服务器返回失败或网络错误（code 为状态码）；onException：其他异常。
 */
public interface YRequestCallback<T> {

    void onSuccess(T t);

    void onFailed(int code, String msg);

    void onException(Throwable throwable);
}
