/*
 * Launches the shared web screen. One start overload puts the title and URL into the intent
 * extras. The Type overload builds the URL from UrlConstants.BASE_WEBAPP_URL plus the enum's path
 * and passes it on.
 */
package com.elrolor.huideng.base;

import android.content.Context;
import android.content.Intent;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.WebAppActivity;

/**
 * 通用网页界面，即 WebAppActivity（"title"、"url"、"extra"）；固定的网页（如注册协议）用 Type 打开。
 */
public class WebActivity extends WebAppActivity {

    /**
     * 固定的网页：标题和在 H5 站点下的路径
     */
    public enum Type {
        /**
         * 注册协议
         */
        TYPE_AGGREEMENT("用户协议", "/Agreement");

        private final String title;
        private final String path;

        Type(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }

    /**
     * 打开网页
     *
     * @param title 标题
     * @param url   网址
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开固定的网页
     */
    public static void start(Context context, Type type) {
        // The path is appended with no separator, so each Type path must begin with a slash. For
        // TYPE_AGGREEMENT this gives BASE_WEBAPP_URL followed by "/Agreement".
        start(context, type.title, UrlConstants.BASE_WEBAPP_URL + type.path);
    }
}
