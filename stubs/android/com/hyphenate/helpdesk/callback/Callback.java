// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.callback.Callback (the kefu SDK is not served here).
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
