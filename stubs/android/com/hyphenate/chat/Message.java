// Stand-in for Hyphenate kefu's com.hyphenate.chat.Message (the kefu SDK is not served here):
// a chat message, only passed to UIProvider's providers.
package com.hyphenate.chat;

public class Message {
}
