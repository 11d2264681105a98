/*
 * Feeds push-service broadcasts to the app and checks how they are handled. A registration id is
 * logged, and the home page later sets its alias. A custom message is forwarded as a local
 * broadcast to the home page's action with its text and any JSON extras. An opened notification
 * starts NoticeDetailActivity with its title and the url_ from its extras.
 */
package com.elrolor.huideng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.mine.NoticeDetailActivity;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private ShopServer server;
    /**
     * The Robolectric application, which sends every broadcast and records the activities started
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** a broadcast as the push service sends it to the app */
    private void push(String action, Intent extras) {
        // The intent is addressed to the app's own package, with that package name as its
        // category, in the form the push service uses.
        app.sendBroadcast(extras.setAction(action).setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        // Called so the broadcast is handled before the caller checks its effects.
        TestSupport.waitUntil(() -> true, 0);
    }

    @Test
    public void registrationIsReceivedAndTheHomePageSetsItsAlias() {
        push("cn.jpush.android.intent.REGISTRATION", new Intent().putExtra("cn.jpush.android.REGISTRATION_ID", "reg-0001"));
        assertTrue(logged("接收Registration Id : reg-0001"));

        // Building the home page makes it set the tag and alias. The success is logged under
        // MessageReceiveService once the callback runs, so the test waits for it.
        Robolectric.buildActivity(HomePageActivityNew.class).setup();
        TestSupport.waitUntil("the alias callback", () -> ShadowLog.getLogsForTag("MessageReceiveService").stream()
                .anyMatch(l -> l.msg.startsWith("Set tag and alias success")), 2000);
        assertTrue(!JPushInterface.getRegistrationID(app).isEmpty());
    }

    @Test
    public void customMessageIsPassedOnInsideTheAppWithItsJsonExtras() {
        final List<Intent> got = new ArrayList<>();
        // A local receiver on the home page's action collects what the push receiver forwards
        // inside the app.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(HomePageActivityNew.MESSAGE_RECEIVED_ACTION));

        push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent()
                .putExtra("cn.jpush.android.MESSAGE", "新品上架").putExtra("cn.jpush.android.EXTRA", "{\"id_\":7}"));
        // The extra here is not JSON, so the message is still forwarded but without KEY_EXTRAS,
        // which reads as null below.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent()
                .putExtra("cn.jpush.android.MESSAGE", "无附加").putExtra("cn.jpush.android.EXTRA", "not json"));

        assertEquals(2, got.size());
        assertEquals("新品上架", got.get(0).getStringExtra(HomePageActivityNew.KEY_MESSAGE));
        assertEquals("{\"id_\":7}", got.get(0).getStringExtra(HomePageActivityNew.KEY_EXTRAS));
        assertEquals("无附加", got.get(1).getStringExtra(HomePageActivityNew.KEY_MESSAGE));
        assertNull(got.get(1).getStringExtra(HomePageActivityNew.KEY_EXTRAS));
    }

    @Test
    public void openedNotificationOpensTheNoticeItNames() throws Exception {
        String page = UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id=3";
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent()
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "活动通知")
                .putExtra("cn.jpush.android.EXTRA", "{\"url_\":\"" + page + "\"}"));

        // The receiver starts the notice screen from the application, so the intent is taken from
        // the application's queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        NoticeDetailActivity notice = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        assertEquals("活动通知", ((TextView) notice.findViewById(R.id.tv_title_panel)).getText().toString());
        // The title comes from the notification's content title, and the web view loads the url_
        // from its JSON extra.
        assertEquals(page, shadowOf((WebView) notice.findViewById(R.id.hd_webview)).getLastLoadedUrl());
    }

    /**
     * True if any log line under the JIGUANG-Example tag contains the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("JIGUANG-Example").stream().anyMatch(l -> l.msg.contains(text));
    }
}
