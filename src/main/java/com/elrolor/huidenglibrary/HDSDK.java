/*
 * Static entry point for the host app, passing calls on to the HDLibrary singleton. init must come
 * before everything else here except initHuanXinKeFu. The other wrappers catch any exception
 * raised through HDLibrary, including the one getLibrary throws before init, and throw a new
 * RuntimeException with their own message. initHuanXinKeFu does not use HDLibrary at all: it sets
 * up the customer-service chat client and its UI provider directly.
 */
package com.elrolor.huidenglibrary;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.elrolor.hdbaselibrary.common.callback.CartCountChangeListener;
import com.elrolor.hdbaselibrary.common.callback.ShouldProcessListener;

public class HDSDK {

    /**
     * 在Application中必须做的初始化
     *
     * @param application
     */
    public static void init(Context application) {
        HDLibrary.init(application);
    }

    /**
     * 通过这里获取需要的操作类然后操作
     *
     * @param serviceClass
     * @param <T>
     * @return
     */
    public static <T> T getService(Class<T> serviceClass) {
        // Unlike the other wrappers this has no catch, so calling it before init raises
        // getLibrary's own exception.
        return HDLibrary.getLibrary().getService(serviceClass);
    }

    public static void initTencent(String appId) {
        // The catch also covers the SDK creation calls, so a failure inside them is reported with
        // the same init-order message.
        try {
            HDLibrary.getLibrary().initTencent(appId);
        } catch (Exception e) {
            throw new RuntimeException("invoke HDSDK.init(app) befault init tencent library");
        }
    }

    public static void setCartCountChangeListener(CartCountChangeListener listener) {
        try {
            HDLibrary.getLibrary().setCartCountChangeListener(listener);
        } catch (Exception e) {
            throw new RuntimeException("invoke HDSDK.init(app) befault set this listener");
        }
    }

    public static void initHuanXinKeFu(final Context context, String appKey, String tenantId) {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(appKey);
        options.setTenantId(tenantId);
        // If the chat client fails to initialize, the method returns and the UI provider is left
        // unconfigured.
        if (!ChatClient.getInstance().init(context, options)) {
            return;
        }
        UIProvider.getInstance().init(context);
        // Every message, from any sender, shows the launcher icon as the avatar background and the
        // same fixed nickname. A null view is skipped.
        UIProvider.getInstance().setUserProfileProvider(new UIProvider.UserProfileProvider() {
            @Override
            public void setNickAndAvatar(Context context, Message message, ImageView imageView, TextView textView) {
                if (imageView != null) {
                    imageView.setBackgroundResource(R.mipmap.ic_launcher);
                }
                if (textView != null) {
                    textView.setText("客服");
                }
            }
        });
        // One fixed policy for all messages: no notification, sound and vibration allowed, speaker
        // off.
        UIProvider.getInstance().setSettingsProvider(new UIProvider.SettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(Message message) {
                return false;
            }

            @Override
            public boolean isMsgSoundAllowed(Message message) {
                return true;
            }

            @Override
            public boolean isMsgVibrateAllowed(Message message) {
                return true;
            }

            @Override
            public boolean isSpeakerOpened() {
                return false;
            }
        });
    }

    public static void initWeChat(String appId) {
        try {
            HDLibrary.getLibrary().initWeChat(appId);
        } catch (Exception e) {
            throw new RuntimeException("invoke HDSDK.init(app) befault init wechat library");
        }
    }

    public static void addShouldProcessListener(ShouldProcessListener listener) {
        try {
            HDLibrary.getLibrary().addShouldProcessListener(listener);
        } catch (Exception e) {
            throw new RuntimeException("invoke HDSDK.init(app) befault set this listener");
        }
    }

    public static void removeShouldProcessListener(ShouldProcessListener listener) {
        try {
            HDLibrary.getLibrary().removeShouldProcessListener(listener);
        } catch (Exception e) {
            throw new RuntimeException("invoke HDSDK.init(app) befault set this listener");
        }
    }
}
