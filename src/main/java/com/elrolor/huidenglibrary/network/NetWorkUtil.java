/*
 * Both checks read the active network through ConnectivityManager and treat having no active
 * network as false.
 */
package com.elrolor.huidenglibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, and both callers check for that before use.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是 WiFi
     */
    public static boolean isWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns false for a connected mobile or other non-WiFi network, where isNetworkConnected
        // would return true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
