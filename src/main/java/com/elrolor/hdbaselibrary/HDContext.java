/*
 * Keeps one process-wide instance holding the application Context and an optional no-login
 * callback. init must run before getLibrary, which throws otherwise, and sendNoLogin forwards to
 * whichever callback was last set.
 */
package com.elrolor.hdbaselibrary;

import android.content.Context;

/**
 * hdbaselibrary 的全局上下文：保存 Application 的 Context，以及登录失效时的回调。
 * 由上层（HDLibrary.init）先调用 init，之后才能使用。
 */
public class HDContext {

    private static HDContext library;

    private Context context;

    private OnCallBack callBack;

    private HDContext() {
    }

    /**
     * 再次调用会替换实例，已设置的回调随之丢失。
     */
    public static void init(Context context) {
        library = new HDContext();
        // Storing the application Context rather than the passed one keeps any Activity that was
        // passed in out of this static instance.
        library.context = context.getApplicationContext();
    }

    public static HDContext getLibrary() {
        if (library == null) {
            throw new RuntimeException("please invoke HDContext.init(context) before use this library");
        }
        return library;
    }

    public Context getContext() {
        return context;
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 网络层发现登录失效（401，NetworkException code 1）时调用，转给上层设置的回调。
     */
    public void sendNoLogin() {
        if (callBack != null) {
            callBack.onNoLogin();
        }
    }

    public interface OnCallBack {
        /**
         * 登录已失效
         */
        void onNoLogin();
    }
}
