/*
 * Follows a goods picture from the detail page to the full-size picture screen. A web-view call
 * carrying an image payload must start an intent whose img_url is that image's address. The test
 * then builds that screen from the intent, switches its two backdrop colours, saves the picture
 * and closes the screen. detail is shared with the VR test to open a detail page the way the app
 * does.
 */
package com.elrolor.huideng.goods;

import static com.elrolor.huideng.goods.GoodsFragmentTest.js;
import static com.elrolor.huideng.goods.GoodsFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookBigPictureActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** goods detail as the app opens it for a goods id */
    static GoodsDetailActivity detail(long goodsId) {
        // A plain activity serves only as the starting point for GoodsDetailActivity.start. The
        // detail activity is then built from the intent that start produced.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GoodsDetailActivity.start(from, goodsId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void detailPictureOpensBigAndChangesBackdropAndSaves() {
        GoodsDetailActivity detail = detail(101);
        String img = server.url() + "/img/goods/101-2.png";
        // imgData's value is itself a JSON string. JSONObject.quote escapes its inner quotes so
        // the outer object stays valid.
        js(detail.findViewById(R.id.hd_webview), 18, "{\"imgData\":" + org.json.JSONObject.quote("{\"id_\":1012,\"goods_id_\":101,\"url_\":\"" + img + "\"}") + "}");
        Intent intent = next(detail);
        assertEquals(img, intent.getStringExtra("img_url"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LookBigPictureActivity big = Robolectric.buildActivity(LookBigPictureActivity.class, intent).setup().get();
        big.findViewById(R.id.v_color_black).performClick();
        // The black choice sets the background of ll_photo_bg, while the e3e3e3 choice is checked
        // on iv_img, so each swatch recolours a different view.
        assertEquals(ContextCompat.getColor(big, R.color.black), ((ColorDrawable) big.findViewById(R.id.ll_photo_bg).getBackground()).getColor());
        big.findViewById(R.id.v_color_e3).performClick();
        assertEquals(ContextCompat.getColor(big, R.color.color_e3e3e3), ((ColorDrawable) big.findViewById(R.id.iv_img).getBackground()).getColor());

        big.findViewById(R.id.fl_download).performClick();
        // The save finishes asynchronously, so the test polls up to 5 s for the success toast
        // rather than checking straight after the tap.
        TestSupport.waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        big.findViewById(R.id.iv_back).performClick();
        assertEquals(true, big.isFinishing());
    }
}
