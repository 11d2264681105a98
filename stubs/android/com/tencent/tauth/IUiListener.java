// Stand-in for QQ open SDK's com.tencent.tauth.IUiListener (the QQ SDK is not served here).
package com.tencent.tauth;

/** Outcome of a QQ login or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
