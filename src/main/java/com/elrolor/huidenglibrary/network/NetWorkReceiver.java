/*
 * Broadcast receiver that checks connectivity on each intent and tells the library singleton
 * whether the network is lost or available.
 */
package com.elrolor.huidenglibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrolor.huidenglibrary.HDLibrary;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!NetWorkUtil.isNetworkConnected(context)){
            HDLibrary.getLibrary().lostNetwork();
        }else {
            HDLibrary.getLibrary().availableNetwork();
        }
    }
}
