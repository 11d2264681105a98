/*
 * Runs BannerService against a local ShopServer that each test starts and shuts down, with HDSDK
 * initialised as in the app. It checks that the phone and pad variants of the open banner and the
 * pop list return different data. It also checks that the pop list keeps the server's order and
 * that each clickBanner call reaches the server. Outcomes are read from TestSupport.Result after
 * await().
 */
package com.elrolor.huidenglibrary.banner;

import static com.elrolor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.HuiDengApplication;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HuiDengApplication.class)
public class BannerServiceTest {

    private ShopServer server;
    private BannerService service;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so the click count checked at the end covers only this
        // test's clicks.
        server = TestSupport.startServer();
        ShareDataManager.getInstance().init(RuntimeEnvironment.getApplication(), "dwy_phone");
        HDSDK.init(RuntimeEnvironment.getApplication());
        service = HDSDK.getService(BannerService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Keeps list order, so comparing the string form "[4, 3]" checks order as well as membership.
     */
    private static List<Long> ids(List<BannerBean> banners) {
        List<Long> ids = new ArrayList<>();
        for (BannerBean banner : banners) {
            ids.add(banner.getId_());
        }
        return ids;
    }

    @Test
    public void openAndPopBannersComeByTerminalAndClicksAreCounted() {
        TestSupport.Result<BannerBean> phone = new TestSupport.Result<>();
        service.getOpenBanner(phone);
        assertEquals(1, phone.await().data.getId_());
        TestSupport.Result<BannerBean> pad = new TestSupport.Result<>();
        service.getOpenBannerPad(pad);
        // The phone open banner is id 1 and the pad one is id 2, so the two calls must reach
        // different data.
        assertEquals(2, pad.await().data.getId_());

        TestSupport.Result<List<BannerBean>> phoneList = new TestSupport.Result<>();
        service.getPopBannerList(phoneList);
        // The phone list comes back as 4 then 3, while the pad list holds only 5: no banner
        // appears in both.
        assertEquals("[4, 3]", ids(phoneList.await().data).toString());
        TestSupport.Result<List<BannerBean>> padList = new TestSupport.Result<>();
        service.getPopBannerListPad(padList);
        assertEquals("[5]", ids(padList.await().data).toString());

        // clickBanner takes no callback, so the result is checked by polling the server rather
        // than by awaiting.
        service.clickBanner(3);
        service.clickBanner(3);
        // Both clicks must arrive within 5000 ms. A lost or merged click leaves the count at 1 and
        // the wait fails.
        waitUntil(() -> server.bannerClicks(3) == 2, 5000);
    }
}
