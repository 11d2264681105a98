/*
 * Thin wrapper named like the support-library class. getInstance builds a new wrapper on each
 * call, but every wrapper sends through the support library's shared per-app manager.
 */
package com.elrolor.huidenglibrary.jpush;

import android.content.Context;
import android.content.Intent;

/**
 * 推送消息的进程内广播。交给 support 库的 LocalBroadcastManager 发送，
 * 所以在那里注册的接收者(如首页的 MessageReceiver)能收到。
 */
public class LocalBroadcastManager {

    private final android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }

    /**
     * 有接收者匹配时返回 true
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
