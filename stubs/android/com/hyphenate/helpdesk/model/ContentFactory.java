// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.model.ContentFactory (the kefu SDK is not
// served here).
package com.hyphenate.helpdesk.model;

public class ContentFactory {
    public static QueueIdentityInfo createQueueIdentityInfo(String queueName) {
        return new QueueIdentityInfo();
    }
}
