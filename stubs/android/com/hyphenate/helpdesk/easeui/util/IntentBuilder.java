// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.easeui.util.IntentBuilder (the kefu SDK
// is not served here). Builds the intent of the kefu chat screen
// (com.hyphenate.helpdesk.easeui.ui.ChatActivity, which is not part of this app).
package com.hyphenate.helpdesk.easeui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;

public class IntentBuilder {
    private final Context context;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * These setters put no extras on the intent, unlike the kefu SDK.
     */
    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        return this;
    }

    public IntentBuilder setScheduleQueue(QueueIdentityInfo queueIdentityInfo) {
        return this;
    }

    public Intent build() {
        return new Intent().setComponent(new ComponentName(context, "com.hyphenate.helpdesk.easeui.ui.ChatActivity"));
    }
}
