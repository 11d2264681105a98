// Stand-in for QQ open SDK's com.tencent.tauth.Tencent (the QQ SDK is not served here).
// There is no QQ app on this device: login and share report "QQ未安装" through the listener,
// on the main looper, as the real SDK answers after its screen closes; nothing ever succeeds.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** Error code reported when QQ is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.length() == 0 || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    /** Starts QQ login; with no QQ app the listener gets an error. Returns 0 as the call was taken. */
    public int login(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener, "登录失败");
        return 0;
    }

    /** Reads a login result that QQ's screen returned; none can exist here, so it is an error. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        reportNotInstalled(listener, "登录失败");
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener, "分享失败");
    }

    /** No QQ screen was ever started here, so no result belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotInstalled(final IUiListener listener, final String what) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", what + "：未安装QQ"));
            }
        });
    }
}
