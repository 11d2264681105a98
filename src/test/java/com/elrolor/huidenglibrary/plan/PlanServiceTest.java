package com.elrolor.huidenglibrary.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanServiceTest {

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
    public void miniProgramCodesStandForThePagesAskedAndAnEmptyPageIsRefused() {
        // the page and query as PromotionActivity's tabs build them
        String home = "pages/home/index?si=${MQ==}&inviteCode=${SEQwMDAx}";
        String partner = "pages/home/index?si=${MQ==}&partnerCode=${SEQwMDAx}";
        TestSupport.Result<String> first = new TestSupport.Result<>();
        TestSupport.Result<String> second = new TestSupport.Result<>();
        HDSDK.getService(PlanService.class).getWxacode(home, first);
        HDSDK.getService(PlanService.class).getWxacode(partner, second);
        assertTrue(first.await().data.startsWith(server.url() + "/img/"));
        assertEquals(home, server.wxacodePage(first.data));
        assertEquals(partner, server.wxacodePage(second.await().data));

        TestSupport.Result<String> none = new TestSupport.Result<>();
        HDSDK.getService(PlanService.class).getWxacode("", none);
        assertEquals("缺少小程序页面", none.await().failedMsg);
    }
}
