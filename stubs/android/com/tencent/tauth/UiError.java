// Stand-in for QQ open SDK's com.tencent.tauth.UiError (the QQ SDK is not served here).
package com.tencent.tauth;

/** An error reported to an IUiListener: code and message (the detail is not kept). */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
