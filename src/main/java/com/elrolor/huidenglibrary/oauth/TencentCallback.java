/*
 * Listener for Tencent SDK results: completion with a JSON object, an error, or cancellation.
 */
package com.elrolor.huidenglibrary.oauth;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

public interface TencentCallback {
    void onComplete(JSONObject json);

    void onError(UiError e);

    void onCancel();
}
