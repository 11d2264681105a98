/*
 * Handles push broadcasts by their action string. It logs the registration ID, notification IDs,
 * rich-push callbacks and connection changes, forwards custom messages as a local broadcast for
 * the home page, and opens NoticeDetailActivity when a notification is tapped. All extras are
 * logged first through printBundle, and any exception in onReceive is caught and dropped, so a
 * failure ends handling of that intent without propagating.
 */
package com.elrolor.huideng.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.mine.NoticeDetailActivity;
import com.elrolor.huidenglibrary.jpush.ExampleUtil;
import com.elrolor.huidenglibrary.jpush.LocalBroadcastManager;
import com.elrolor.huidenglibrary.jpush.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent has no extras, bundle is null and printBundle throws before any action is
        // handled; the catch below absorbs the exception.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // The whole extras bundle is copied onto the new intent. FLAG_ACTIVITY_NEW_TASK is
                // needed because a receiver's Context is not an Activity, and CLEAR_TOP removes
                // activities above an existing instance of that screen in its task.
                Intent intentNotification = new Intent(context,NoticeDetailActivity.class);
                intentNotification.putExtras(bundle);
                intentNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNotification);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification ID and the connection flag are read with their typed getters, and every
        // other key except EXTRA goes through the generic get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is logged and skipped, adding nothing to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // EXTRA is parsed as a JSON object, and each top-level key is appended as its
                    // own line. A parse error is logged and the loop moves on to the next bundle
                    // key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    // 将自定义消息以本地广播发出
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // The message text is always attached, even when it is null.
        Intent msgIntent = new Intent(HomePageActivityNew.MESSAGE_RECEIVED_ACTION);
        msgIntent.putExtra(HomePageActivityNew.KEY_MESSAGE, message);
        // Extras are attached only when they parse as a JSON object with at least one key. For
        // example, {} or invalid JSON leaves KEY_EXTRAS off, but the broadcast is still sent.
        if (!ExampleUtil.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra(HomePageActivityNew.KEY_EXTRAS, extras);
                }
            } catch (JSONException e) {

            }

        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
