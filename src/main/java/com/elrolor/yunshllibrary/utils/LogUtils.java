/*
 * Thin static wrappers over android.util.Log at debug, info, warn and error levels, each taking a
 * caller-supplied tag.
 */
package com.elrolor.yunshllibrary.utils;

import android.util.Log;

/**
 * android.util.Log 的封装，msg 为 null 时输出 "null"
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        // Logs under the fixed tag "LogUtils" for callers without a tag of their own.
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
