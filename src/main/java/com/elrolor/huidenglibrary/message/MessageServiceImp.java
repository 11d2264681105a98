/*
 * Registers and then logs a user into the chat client, reporting one result to the caller's
 * callback. Login follows when account creation succeeds or fails because the user already exists;
 * any other failure ends there. Login and logout both check for an existing session first.
 */
package com.elrolor.huidenglibrary.message;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class MessageServiceImp implements MessageService {

    @Override
    public void connectHuanXinKeFu(String userId, String password, final YRequestCallback callback) {
        // The chat username joins both strings, e.g. userId "u1" and password "pw" become "u1pw";
        // login must reuse this exact value.
        final String username = userId + password;
        ChatClient.getInstance().createAccount(username, password, new Callback() {
            @Override
            public void onSuccess() {//注册成功 登录
                loginHunXin(username,password,callback);
            }

            @Override
            public void onError(int i, String s) {//注册失败 已注册则登录
                // Matching this error text treats an existing account as usable; any other error
                // is reported with code 0.
                if (TextUtil.isNotEmpty(s) && s.contains("user already exist")) {
                    loginHunXin(username, password, callback);
                    return;
                }
                callback.onFailed(0, s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void loginHunXin(String username,String password,final YRequestCallback callback){
        // With a session already active, success is reported without calling login again.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            callback.onSuccess(null);
            return;
        }
        ChatClient.getInstance().login(username, password, new Callback() {
            @Override
            public void onSuccess() {//登录成功
                callback.onSuccess(null);
            }

            @Override
            public void onError(int i, String s) {//登录失败
                callback.onFailed(0, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    @Override
    public void logoutHuanXinKeFu() {
        if (ChatClient.getInstance().isLoggedInBefore())
            ChatClient.getInstance().logout(true, null);
    }
}
