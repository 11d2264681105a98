package com.elrolor.huidenglibrary.jpush;

import android.util.Log;

/**
 * 推送日志，SWITCH 关闭时不输出
 */
public class Logger {

    public static boolean SWITCH = true;

    public static void d(String tag, String msg) {
        if (SWITCH) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (SWITCH) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (SWITCH) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (SWITCH) Log.e(tag, msg);
    }
}
