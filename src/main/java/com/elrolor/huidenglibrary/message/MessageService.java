/*
 * Contract for connecting a user to the chat client and logging out, plus constants naming three
 * device types.
 */
package com.elrolor.huidenglibrary.message;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;

public interface MessageService {

    String TYPE_PHONE = "androidphone";//安卓手机
    String TYPE_PAD = "androidpad";//安卓PAD
    String TYPE_INTEGRATED = "androidintegrated";//一体机

    void connectHuanXinKeFu(String userId, String password, YRequestCallback callback);

    void logoutHuanXinKeFu();
}
