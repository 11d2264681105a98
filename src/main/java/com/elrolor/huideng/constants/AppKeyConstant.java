/*
 * Holds the WX app id as one shared static string constant.
 */
package com.elrolor.huideng.constants;

public class AppKeyConstant {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
