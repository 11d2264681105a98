/*
 * Robolectric tests for three screens under mine: the about page's version label, the rich-text
 * editor's round trip of content blocks, and the customer-service web page's JavaScript bridge.
 * Each test drives the activity through its views or its bridge object. It then reads what the
 * activity started, returned or toasted through Robolectric shadows, with a ShopServer started
 * before every test and shut down after it.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.webapp.JSMethod;
import com.elrolor.huideng.WebAppActivity;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutAndServiceTest {

    /**
     * Each test gets its own started server, created in setUp and shut down in tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aboutShowsTheAppVersion() {
        AboutHDActivity about = Robolectric.buildActivity(AboutHDActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutHDActivity.class)).setup().get();
        assertEquals("版本: 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void richTextKeepsTheGivenBlocksAddsAPickedPictureAndReturnsThemAll() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextActivity.class);
        // The input is a JSON array of blocks under the "data" extra; here type 1 holds text and
        // type 2 holds an image URL.
        intent.putExtra("data", "[{\"type\":1,\"content\":\"客厅吊灯\"},{\"type\":2,\"content\":\"http://img.example/1.png\"}]");
        RichTextActivity rich = Robolectric.buildActivity(RichTextActivity.class, intent).setup().get();

        rich.findViewById(R.id.img_addPicture).performClick();
        // The add-picture tap starts an activity for result, and its intent is kept so the result
        // below can be delivered against that same request.
        Intent pick = shadowOf(rich).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(MyInfomationActivityTest.photo("detail.png", Color.GREEN));
        // The picked file path goes back under "select_result" as a one-element list.
        shadowOf(rich).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Placed between the delivered picture and the save tap; its condition already holds and
        // its limit is zero.
        TestSupport.waitUntil(() -> true, 0);

        rich.findViewById(R.id.tv_toolbar_right).performClick();
        assertTrue(rich.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rich).getResultCode());
        // Expected result under "result": the two given blocks unchanged and in order, then a new
        // type 2 block whose content is the picked file path.
        assertEquals("[{\"type\":1,\"content\":\"客厅吊灯\"},{\"type\":2,\"content\":\"http://img.example/1.png\"},{\"type\":2,\"content\":\"" + paths.get(0) + "\"}]",
                shadowOf(rich).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void customerServiceLoadsItsPageAndHandsLiveChatToTheHelpdesk() throws Exception {
        TestSupport.signIn(server, "13800000001");
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)).setup().get();
        WebView web = service.findViewById(R.id.hd_webview);
        // The page is BASE_WEBAPP_URL plus "/ClientServe", and the web view exposes a JSMethod
        // under the name "huideng".
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/ClientServe", shadowOf(web).getLastLoadedUrl());
        JSMethod page = (JSMethod) shadowOf(web).getJavascriptInterface("huideng");

        // Code 0 with pathname, query and title should open WebAppActivity at pathname, then "?",
        // then query: BASE_WEBAPP_URL + "/Question?id=3", with the title passed through unchanged.
        page.jsCallAppParam(0, "{\"pathname\":\"/Question\",\"query\":\"id=3\",\"title\":\"常见问题\"}");
        // The start is not read at once; the test waits up to 5000 ms for it to appear.
        TestSupport.waitUntil("the question page", () -> shadowOf(service).peekNextStartedActivity() != null, 5000);
        Intent question = shadowOf(service).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/Question?id=3", question.getStringExtra("url"));
        assertEquals("常见问题", question.getStringExtra("title"));

        // Code 5 with an empty string is expected to end in the toast "当前忙碌，请稍后".
        page.jsCallAppParam(5, "");
        TestSupport.waitUntil("the helpdesk answer", () -> "当前忙碌，请稍后".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Code 1, called with no parameter at all, is expected to finish the activity.
        page.jsCallAppParam(1);
        TestSupport.waitUntil("the page closed", service::isFinishing, 5000);
    }
}
