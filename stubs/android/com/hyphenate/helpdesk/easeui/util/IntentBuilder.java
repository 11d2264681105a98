// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.easeui.util.IntentBuilder (the kefu SDK
// is not served here). Builds the intent of the kefu chat screen
// (com.hyphenate.helpdesk.easeui.ui.ChatActivity, which is not part of this app) with its extras.
package com.hyphenate.helpdesk.easeui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;

public class IntentBuilder {
    private static final String CHAT_ACTIVITY = "com.hyphenate.helpdesk.easeui.ui.ChatActivity";

    private final Context context;
    private String serviceIMNumber;
    private boolean showUserNick;
    private QueueIdentityInfo queueIdentityInfo;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setScheduleQueue(QueueIdentityInfo queueIdentityInfo) {
        this.queueIdentityInfo = queueIdentityInfo;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, CHAT_ACTIVITY));
        intent.putExtra("im_number", serviceIMNumber);
        intent.putExtra("show_nick", showUserNick);
        if (queueIdentityInfo != null) {
            intent.putExtra("queue_name", queueIdentityInfo.getQueueName());
        }
        return intent;
    }
}
