// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush Android SDK is not served
// here). No push service can be reached: init gives the device a registration id kept in memory
// and, as the push service does, broadcasts it to the app's receiver; alias, tags and
// notification builders are kept in memory and alias results come back on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {
    /** Letters, digits, _ and Chinese, up to 40 characters, as JPush accepts for alias and tags. */
    private static final Pattern VALID = Pattern.compile("^[0-9A-Za-z_\\u4e00-\\u9fa5]{1,40}$");

    private static boolean debugMode;
    private static String registrationId;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        boolean fresh;
        synchronized (JPushInterface.class) {
            fresh = registrationId == null;
            if (fresh) {
                registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            }
        }
        if (fresh) {
            Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
            intent.setPackage(context.getPackageName());
            intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
            context.sendBroadcast(intent);
        }
    }

    /** Empty until init ran, as with the real SDK before registration. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            if (registrationId == null) {
                code = 6001; // not initialized / not registered
            } else if (newAlias != null && newAlias.length() > 0 && !VALID.matcher(newAlias).matches()) {
                code = 6003; // invalid alias
            } else if (!validTags(newTags)) {
                code = 6004; // invalid tags
            } else {
                code = 0;
                if (newAlias != null) {
                    alias = newAlias;
                }
                if (newTags != null) {
                    tags = new LinkedHashSet<>(newTags);
                }
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, newTags);
                }
            });
        }
    }

    private static boolean validTags(Set<String> newTags) {
        if (newTags == null) {
            return true;
        }
        for (String tag : newTags) {
            if (tag == null || !VALID.matcher(tag).matches()) {
                return false;
            }
        }
        return true;
    }
}
