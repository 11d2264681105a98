// Stand-in for QQ open SDK's com.tencent.connect.auth.QQAuth (the QQ SDK is not served here).
package com.tencent.connect.auth;

import android.content.Context;

/** Holds the app id QQ was set up with; nothing else is used. */
public class QQAuth {
    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }
}
