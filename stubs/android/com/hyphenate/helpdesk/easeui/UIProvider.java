// Stand-in for Hyphenate kefu's com.hyphenate.helpdesk.easeui.UIProvider (the kefu SDK is not
// served here): the providers the kefu chat screen would ask for nick/avatar and notify settings.
// That screen is not part of this app, so nothing asks them.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.Message;

public class UIProvider {

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView);
    }

    public interface SettingsProvider {
        boolean isMsgNotifyAllowed(Message message);

        boolean isMsgSoundAllowed(Message message);

        boolean isMsgVibrateAllowed(Message message);

        boolean isSpeakerOpened();
    }

    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setUserProfileProvider(UserProfileProvider userProfileProvider) {
    }

    public void setSettingsProvider(SettingsProvider settingsProvider) {
    }
}
