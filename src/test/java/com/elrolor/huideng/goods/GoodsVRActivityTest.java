/*
 * Checks the path from the goods detail page to the VR screen. A web-view call on the detail page
 * starts an activity, and that same intent is then used to build the VR activity. That screen's
 * web view must load the address passed in the call, show its title, and finish on back. Each test
 * starts its own shop server before it runs and shuts it down afterwards.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.js;
import static com.elrolor.huideng.goods.GoodsFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.webapp.HDWebView;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsVRActivityTest {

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
    public void detailOpensTheVrPageWhichLoadsItsAddressAndGoesBack() {
        // detail goes through GoodsDetailActivity.start, so the detail page gets the same intent
        // extras the app itself would give it.
        GoodsDetailActivity detail = LookBigPictureActivityTest.detail(102);
        js(detail.findViewById(R.id.hd_webview), 21, "https://vr.stand-in/goods/102");
        // next reads the activity the detail page started last. Reusing that intent at 47 means
        // the VR screen sees exactly the extras the detail page produced.
        Intent intent = next(detail);
        assertEquals(GoodsVRActivity.class.getName(), intent.getComponent().getClassName());

        GoodsVRActivity vr = Robolectric.buildActivity(GoodsVRActivity.class, intent).setup().get();
        HDWebView page = vr.findViewById(R.id.hd_webview);
        // The VR page must load the address it received in the intent, not one it builds itself.
        assertEquals("https://vr.stand-in/goods/102", shadowOf(page).getLastLoadedUrl());
        // text returns null when no TextView under the title view has exactly this text, so a
        // missing or different title fails here.
        assertTrue(HomePageFragmentTest.text(vr.findViewById(R.id.tpl_title), "VR展示") != null);
        vr.onBackPressed();
        assertTrue(vr.isFinishing());
    }
}
