// Stand-in for QQ open SDK's com.tencent.tauth.Tencent (the QQ SDK is not served here).
// There is no QQ app on this device: login and share report "QQ未安装" through the listener,
// on the main looper, as the real SDK answers after its screen closes; only a login result that a
// test hands to handleLoginData succeeds.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Returns 0 as the call was taken; the listener (may be null) gets the error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener, "登录失败");
        return 0;
    }

    /**
     * Reads a login result that QQ's screen returned, as the SDK does: the JSON in "key_response"
     * (openid, nickname, figureurl_qq_1...). No QQ app here, so only a test can hand one in;
     * without one it is an error.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            reportNotInstalled(listener, "登录失败");
            return false;
        }
        try {
            listener.onComplete(new org.json.JSONObject(response));
        } catch (org.json.JSONException e) {
            listener.onError(new UiError(-4, "返回数据格式有误", response));
        }
        return true;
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
                listener.onError(new UiError(-6, "QQ未安装", what + "：未安装QQ"));
            }
        });
    }
}
