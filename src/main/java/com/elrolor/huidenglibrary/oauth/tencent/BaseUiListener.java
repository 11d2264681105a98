/*
 * Listener for QQ SDK results. All three outcomes are logged, and they are turned into onSuccess
 * or onFailed only when a callback was given. A login succeeds only with a JSON response holding a
 * non-empty openid. A missing openid and a cancel are both reported with code 0.
 */
package com.elrolor.huidenglibrary.oauth.tencent;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录/分享的结果监听。带 callback 时作为登录监听：把返回的 JSON 转成 QQLoginResultBean
 * 交给 callback；不带 callback 时(分享)只记录结果。
 */
public class BaseUiListener implements IUiListener {

    private YRequestCallback<QQLoginResultBean> callback;

    public BaseUiListener() {
    }

    public BaseUiListener(YRequestCallback<QQLoginResultBean> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        LogUtils.w("QQ返回:" + response);
        if (callback == null) {
            return;
        }
        // A response that is not a JSONObject is handled like one without an openid.
        JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
        String openId = json == null ? "" : json.optString("openid");
        if (openId.length() == 0) {
            callback.onFailed(0, "QQ登录失败");
            return;
        }
        // 头像优先取 100x100 的 QQ 头像
        String avatar = json.optString("figureurl_qq_2", json.optString("figureurl_qq_1", null));
        callback.onSuccess(new QQLoginResultBean(openId, json.optString("nickname", null), avatar));
    }

    @Override
    public void onError(UiError e) {
        LogUtils.w("QQ出错:" + e.errorCode + " " + e.errorMessage);
        if (callback != null) {
            callback.onFailed(e.errorCode, e.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        LogUtils.w("QQ取消");
        if (callback != null) {
            callback.onFailed(0, "已取消");
        }
    }
}
