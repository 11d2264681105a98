/*
 * Tests the promotion screen's mini-program codes by reading the page parameter of the last code
 * request the screen sent to the server. A provider gets two codes, distributor and partner,
 * switched by a tab. Each code asks for the home page with the user and its invite code, and the
 * shown code's area can be saved as a picture for sharing. A dealer gets one plain code and no
 * tabs.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.storage.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    /**
     * Path of the code-image endpoint; the server's last request to it is what the tests inspect.
     */
    private static final String WXACODE = "/api/v1/wechat/mini/noDecode/getWxacode";
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the url_ query parameter of the last code request, or null before there is one; null
     * never equals an expected page, so a wait keeps going until the request is made.
     */
    private String askedPage() {
        RecordedRequest r = server.lastRequest(WXACODE);
        return r == null ? null : r.getRequestUrl().queryParameter("url_");
    }

    private PromotionActivity open(String phone) {
        TestSupport.signIn(server, phone);
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_tg_area).performClick();
        return Screens.next(PromotionActivity.class);
    }

    @Test
    public void providersCodesCarryItsInviteCodesAndAreShared() throws Exception {
        PromotionActivity promo = open("13800000004");
        // si = Base64 of the user id 4, inviteCode = Base64 of the distribute code FX0004
        Screens.settle("the distributor code", () -> "pages/home/index?si=${NA==}&inviteCode=${RlgwMDA0}".equals(askedPage()));
        // iv_qcode2 holds the distributor code; the partner tab swaps it for iv_qcode1.
        ImageView code = promo.findViewById(R.id.iv_qcode2);
        assertEquals(View.VISIBLE, code.getVisibility());
        // The image arrives after the request, so the view is polled until it has a drawable.
        Screens.settle("its image", () -> code.getDrawable() != null);
        assertTrue(Screens.joined(promo, R.id.tv_name).contains("我是光明灯饰服务商\n我为灯无忧代言"));

        // tv_wait_pay acts as the partner tab here; switching sends a new request whose page
        // carries the partner code instead.
        promo.findViewById(R.id.tv_wait_pay).performClick();
        Screens.settle("the partner code", () -> "pages/home/index?si=${NA==}&inviteCode=${SEgwMDA0}".equals(askedPage()));
        assertEquals(View.VISIBLE, promo.findViewById(R.id.iv_qcode1).getVisibility());
        assertEquals(View.GONE, code.getVisibility());

        // the code's area is drawn to a picture in the phone's album and handed to WeChat
        promo.findViewById(R.id.ll_share_to_winxin).performClick();
        // Exactly one non-empty .jpg in the media image folder shows one picture was written, and
        // no toast shows nothing reported a failure.
        File[] pictures = new File(StorageManager.getMediaImagePath()).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dealerGetsOnlyThePlainCode() throws Exception {
        PromotionActivity promo = open("13800000002");
        // The dealer's page carries only si, with no inviteCode.
        Screens.settle("the plain code", () -> "pages/home/index?si=${Mg==}".equals(askedPage()));
        assertEquals(View.GONE, promo.findViewById(R.id.ll_tab_area).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.iv_qcode).getVisibility());
    }
}
