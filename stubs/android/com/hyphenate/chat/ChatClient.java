// Stand-in for Hyphenate kefu's com.hyphenate.chat.ChatClient (the kefu SDK is not served here).
// The chat server can't be had: registering and logging in report a network error at once, so no
// session is ever open.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    /** The app key and tenant the client is set up with. */
    public static class Options {
        public Options setAppkey(String appkey) {
            return this;
        }

        public Options setTenantId(String tenantId) {
            return this;
        }
    }

    private static final ChatClient INSTANCE = new ChatClient();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        return true;
    }

    public void createAccount(String username, String password, Callback callback) {
        callback.onError(2, "network unavailable");
    }

    public void login(String username, String password, Callback callback) {
        callback.onError(2, "network unavailable");
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    /**
     * This never calls the callback, while the kefu SDK reports the logout's result.
     */
    public void logout(boolean unbindToken, Callback callback) {
    }
}
