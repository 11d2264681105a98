/*
 * Tests sharing the cart against a ShopServer that is started before each test and shut down after
 * it. The first test signs in and opens the home page on its cart tab. It selects all goods and
 * taps share until the server has a buildShareUrl request, then taps WeChat and QQ in the share
 * popup. The second test calls ShareService directly, once with a URL bean and once with null, and
 * reads the failure each one reports.
 */
package com.elrolor.huideng.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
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
public class CartShareTest {

    /**
     * A fresh server for each test; tearDown shuts down the one setUp started.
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
    public void sharingTheChosenGoodsReachesQqsStandInAndWeChatsSdk() {
        TestSupport.signIn(server, "13800000001");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // Tapping the third navigation entry is how the cart tab is reached; its fragment is then
        // found among the activity's fragments.
        home.findViewById(R.id.ll_nvg_3).performClick();
        View cart = null;
        // If several CartFragments are attached the last one wins; if none is, cart stays null and
        // the lookup below throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
        final View share = cart.findViewById(R.id.tv_toolbar_right2);
        final View all = cart.findViewById(R.id.iv_all_check);
        // the cart loads on start and again as its tab shows; each load clears the choice, so choose all until a share goes out
        TestSupport.waitUntil("the share link", () -> {
            if (share.getVisibility() == View.VISIBLE) {
                if (!all.isSelected()) all.performClick();
                share.performClick();
            }
            // The poll ends only once the server has recorded the share-link request, not when the
            // share button is tapped.
            return server.lastRequest("/api/v1/buyer/mine/cart/buildShareUrl") != null;
        }, 5000);
        // The popup comes from Robolectric's shadow of the application, which keeps the most
        // recently shown PopupWindow.
        TestSupport.waitUntil("the share popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // WeChat is tapped before QQ, and only the latest toast is read, so the assertion checks
        // QQ's message and not WeChat's.
        popup.findViewById(R.id.ll_share_to_winxin).performClick();
        popup.findViewById(R.id.ll_share_to_qq).performClick();
        TestSupport.waitUntil("QQ's answer", () -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("分享失败QQ未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatWithoutItsAppAndAnEmptyShareEndAsFailed() {
        final TestSupport.Result<Object> link = new TestSupport.Result<>();
        ShareBean bean = new ShareBean();
        bean.type = ShareBean.Type.TYPE_URL;
        bean.url_ = server.url() + "/ShareCart?id=1";
        bean.title_ = "灯友小明的购物车分享";
        // A URL-type bean with a server link and title; await() supplies the result, whose
        // failedMsg must be the generic failure text.
        HDSDK.getService(ShareService.class).shareToWX(bean, link);
        assertEquals("分享失败", link.await().failedMsg);

        final TestSupport.Result<Object> none = new TestSupport.Result<>();
        // Reading done right after the call, with no await, expects a null bean to be reported as
        // failed before shareToWXPY returns.
        HDSDK.getService(ShareService.class).shareToWXPY(null, none);
        assertTrue(none.done);
        assertEquals("分享失败", none.failedMsg);
    }
}
