/*
 * Runs ScreenService and HomeNewService against a local server with HDSDK initialised as in the
 * app. A screen's status report must be recorded on the server and answered with screensaver data.
 * Home data and goods come back without signing in, while the list data needs a token. Failures
 * reach the callback with a code: 1 when signed out and 0 for an unknown id, with no data.
 */
package com.elrolor.huidenglibrary.tv_home_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.HuiDengApplication;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.screen.ScreenService;
import com.elrolor.huidenglibrary.screen.entity.GetScreenDataResult;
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
public class ScreenAndHomeServicesTest {

    private ShopServer server;
    private HomeNewService home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ShareDataManager.getInstance().init(RuntimeEnvironment.getApplication(), "dwy_phone");
        HDSDK.init(RuntimeEnvironment.getApplication());
        home = HDSDK.getService(HomeNewService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void screenUpdateInfoIsRecordedAndReturnsScreensaver() {
        TestSupport.Result<GetScreenDataResult> result = new TestSupport.Result<>();
        // Reports 3600 and 12 for the device keyed by this MAC. The server stores 12 as the play
        // count and answers with an 8 s screensaver interval and two content entries.
        HDSDK.getService(ScreenService.class).updateInfo(3600, 12, "02:00:00:00:00:01", result);
        GetScreenDataResult screen = result.await().data;
        assertEquals(8, screen.getScreensaver_interval_());
        assertEquals(2, screen.getContentList().size());
        assertEquals(12, server.device("02:00:00:00:00:01").playCount);
    }

    @Test
    public void homeDataAndGoodsComeFromTheServer() {
        TestSupport.Result<HomeNewDataResult> homeData = new TestSupport.Result<>();
        home.getHomeData(homeData);
        assertEquals("首页", homeData.await().data.getName_());

        TestSupport.Result<PageDataBean<GoodsBean>> goods = new TestSupport.Result<>();
        home.getHomeGoodsList(10, 0, 1, 4, goods);
        List<Long> ids = new ArrayList<>();
        for (GoodsBean bean : goods.await().data.getPdList()) {
            ids.add(bean.getId_());
        }
        // Goods come back in descending id order, 103 then 102 then 101.
        assertEquals("[103, 102, 101]", ids.toString());

        // A token for the first test user is written straight into ToKenUtil, so getListData runs
        // signed in without a login call.
        ToKenUtil.saveToken(server.tokenFor("13800000001"));
        TestSupport.Result<HomeNewDataResult> list = new TestSupport.Result<>();
        home.getListData(2, list);
        assertEquals("光源专区", list.await().data.getName_());
    }

    @Test
    public void failuresReachOnFailed() {
        TestSupport.Result<HomeNewDataResult> signedOut = new TestSupport.Result<>();
        // No token is saved in this test, and the signed-out call fails with code 1.
        home.getListData(2, signedOut);
        assertEquals(Integer.valueOf(1), signedOut.await().failedCode);

        ToKenUtil.saveToken(server.tokenFor("13800000001"));
        TestSupport.Result<HomeNewDataResult> missing = new TestSupport.Result<>();
        // Signed in, an unknown list id 99 fails with code 0 and leaves data null.
        home.getListData(99, missing);
        assertEquals(Integer.valueOf(0), missing.await().failedCode);
        assertNull(missing.data);
    }
}
