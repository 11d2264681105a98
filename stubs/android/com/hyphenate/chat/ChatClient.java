// Stand-in for Hyphenate kefu's com.hyphenate.chat.ChatClient (the kefu SDK is not served here).
// The chat server can't be had: accounts and the login state are kept in memory, and the
// callbacks are answered at once on the calling thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {

    /** The app key and tenant the client is set up with. */
    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }

    private static final ChatClient INSTANCE = new ChatClient();

    private final Map<String, String> accounts = new HashMap<>();
    private Options options;
    private Context context;
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, Options options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        return true;
    }

    public void createAccount(String username, String password, Callback callback) {
        String error = null;
        synchronized (this) {
            if (options == null) {
                error = "not initialized";
            } else if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                error = "username or password is empty";
            } else if (accounts.containsKey(username)) {
                error = "user already exist";
            } else {
                accounts.put(username, password);
            }
        }
        answer(callback, 203, error);
    }

    public void login(String username, String password, Callback callback) {
        String error = null;
        synchronized (this) {
            if (options == null) {
                error = "not initialized";
            } else if (!accounts.containsKey(username)) {
                error = "user not found";
            } else if (!accounts.get(username).equals(password)) {
                error = "invalid password";
            } else {
                currentUser = username;
            }
        }
        answer(callback, 204, error);
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            currentUser = null;
        }
        answer(callback, 0, null);
    }

    private static void answer(Callback callback, int code, String error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }
}
