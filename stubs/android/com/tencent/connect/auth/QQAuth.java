// Stand-in for QQ open SDK's com.tencent.connect.auth.QQAuth (the QQ SDK is not served here):
// the app only creates it.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
