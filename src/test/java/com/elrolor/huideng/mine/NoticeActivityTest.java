/*
 * Tests the notice list and notice detail screens against a local ShopServer, with user
 * 13800000001 signed in. The list test marks one notice read, waits for both notices and lays the
 * list out. It then checks their order, the unread marks and the detail page a row opens. The push
 * test builds the detail screen from notification extras and checks which URL its WebView loads.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * There is no wait here, so the list must already be measured and laid out or the holder is
     * null.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void noticesShowNewestFirstWithUnreadMarksAndOpenTheirPage() {
        // Marking notice 2 read leaves only notice 1 with the unread mark.
        server.readNotice("13800000001", 2);
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class)).setup().get();
        // SuperRecyclerView wraps the RecyclerView whose adapter and holders are read below.
        RecyclerView rows = ((SuperRecyclerView) notices.findViewById(R.id.super_recycle_view1)).getRecyclerView();
        TestSupport.waitUntil("the notices", () -> rows.getAdapter().getItemCount() == 2, 5000);
        // An explicit measure and a layout 2000 px tall give both rows view holders before row
        // reads them.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals("五一发货安排", ((TextView) row(rows, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2019-04-28 09:00:00", ((TextView) row(rows, 0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.iv_img).getVisibility());
        assertEquals("新用户注册送积分", ((TextView) row(rows, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.iv_img).getVisibility());

        // The row passes notice id 1, and the detail screen loads the web app's NoticeDetail page
        // for that id.
        row(rows, 0).performClick();
        Intent intent = shadowOf(notices).getNextStartedActivity();
        assertEquals(1L, intent.getLongExtra("id", 0));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id=1",
                shadowOf((WebView) detail.findViewById(R.id.hd_webview)).getLastLoadedUrl());
    }

    @Test
    public void aPushedNoticeOpensItsOwnUrlOnlyOnTheWebAppsHost() {
        // The extras use JPush's notification keys, and the URL travels in the url_ field of the
        // EXTRA JSON.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class);
        push.putExtra("id", 2L);
        push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新用户注册送积分");
        push.putExtra("cn.jpush.android.EXTRA", "{\"url_\":\"" + UrlConstants.BASE_WEBAPP_URL + "/Activity?id=9\"}");
        // A URL on the web app's host is loaded as given.
        NoticeDetailActivity own = Robolectric.buildActivity(NoticeDetailActivity.class, push).setup().get();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/Activity?id=9", shadowOf((WebView) own.findViewById(R.id.hd_webview)).getLastLoadedUrl());

        // The same intent now carries an EXTRA with a URL on another host. The screen loads the
        // NoticeDetail page built from id 2 instead.
        push.putExtra("cn.jpush.android.EXTRA", "{\"url_\":\"https://elsewhere.example/x\"}");
        NoticeDetailActivity other = Robolectric.buildActivity(NoticeDetailActivity.class, push).setup().get();
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/NoticeDetail?id=2", shadowOf((WebView) other.findViewById(R.id.hd_webview)).getLastLoadedUrl());
    }
}
