package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyDistributionActivityTest {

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

    private static void apply(Activity screen, String code) {
        ((TextView) screen.findViewById(R.id.et_invite_code)).setText(code);
        screen.findViewById(R.id.btn_apply).performClick();
    }

    @Test
    public void consumerFromMinePageAppliesWithPartnerCodeAndLandsInCentre() throws Exception {
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        home.findViewById(R.id.ll_nvg_4).performClick();
        TestSupport.waitUntil(() -> home.findViewById(R.id.nnvi_distribution_center) != null, 5000);
        home.findViewById(R.id.nnvi_distribution_center).performClick();
        Activity apply = TestSupport.nextScreen();
        assertTrue(apply instanceof ApplyDistributionActivity);

        apply(apply, "  ");
        assertEquals("推荐码无效", Screens.richToast());
        apply(apply, "XX999");
        TestSupport.waitUntil("server's answer", () -> "推荐码不存在：XX999".equals(Screens.richToast()), 5000);

        apply(apply, "hh0004");
        Activity centre = TestSupport.nextScreen();
        assertTrue(centre instanceof DistributionCenterActivity);
        assertTrue(apply.isFinishing());
        assertEquals("成功", Screens.richToast());
        TextView type = centre.findViewById(R.id.tv_type);
        TestSupport.waitUntil("centre's figures", () -> "合伙人".equals(type.getText().toString()), 5000);
        assertEquals("灯友小明", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_my_customer).getVisibility());

        // once a member, a second application is refused with the stand-in's message
        Activity again = Robolectric.buildActivity(ApplyDistributionActivity.class).setup().get();
        apply(again, "FX0004");
        TestSupport.waitUntil(() -> "您已是分销成员，无需再申请".equals(Screens.richToast()), 5000);
    }
}
