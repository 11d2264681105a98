// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.model.QueueIdentityInfo (the kefu SDK is
// not served here): the agent queue a chat is scheduled to.
package com.hyphenate.helpdesk.model;

public class QueueIdentityInfo {
}
