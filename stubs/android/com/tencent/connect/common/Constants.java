// Stand-in for QQ open SDK's com.tencent.connect.common.Constants (the QQ SDK is not served here).
package com.tencent.connect.common;

public class Constants {
    /** Request code of QQ's login screen. */
    public static final int REQUEST_LOGIN = 11101;
}
