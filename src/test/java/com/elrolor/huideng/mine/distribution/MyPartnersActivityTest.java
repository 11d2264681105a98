/*
 * Tests the provider's partner list and partner detail. The first test checks the list's header
 * and rows, then applies as another account with the provider's partner code and pulls the list to
 * see the new partner. The application swaps the saved token around a direct DistributionService
 * call. The second test raises one partner's scale through the detail's dialog and checks both the
 * detail and the refreshed list.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPartnersActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000004");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void partnersRefreshToShowOneWhoJustAppliedAndOnesDetail() throws Exception {
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        TestSupport.waitUntil("the scales", () -> "服务商".equals(Screens.joined(centre, R.id.tv_type)), 5000);
        centre.findViewById(R.id.ll_my_parners).performClick();
        MyPartnersActivity list = Screens.next(MyPartnersActivity.class);
        Screens.settle("partners", () -> Screens.rows(list) == 3);
        String texts = Screens.joined(list, R.id.srv);
        // The header shows the partner code, a count of 2 and a default of 12.0%, the same value
        // the centre sends as p_scale_, followed by each partner's own scale.
        assertTrue(texts, texts.contains("HH0004|合伙人推荐码|2|总合伙人数量|") && texts.contains("默认佣金比例为12.0%")
                && texts.contains("合伙人阿强|13900000211|佣金比例：|12.0|%|合伙人小美|13900000212|佣金比例：|10.0|%"));

        // another consumer applies with this provider's partner code (on their own phone)
        String mine = ToKenUtil.getToken();
        // The saved token is swapped to another account so the application is sent as that user,
        // and it is restored before the list is pulled again.
        ToKenUtil.saveToken(server.tokenFor("13800000003"));
        TestSupport.Result<Object> applied = new TestSupport.Result<>();
        HDSDK.getService(DistributionService.class).applyDistributor("HH0004", applied);
        // await blocks until the callback given to applyDistributor has reported.
        applied.await();
        ToKenUtil.saveToken(mine);
        Screens.pull(list);
        // Four rows and a count of 3 in the header show the new partner after the pull.
        Screens.settle("the new partner", () -> Screens.rows(list) == 4);
        assertTrue(Screens.joined(list, R.id.srv).contains("HH0004|合伙人推荐码|3|"));

        // Position 1 is the first partner, 合伙人阿强, whose detail lists 2 rows including FX20195004.
        Screens.tapRow(list, 1);
        MyPartnerDetailActivity detail = Screens.next(MyPartnerDetailActivity.class);
        Screens.settle("the partner's orders", () -> Screens.rows(detail) == 2);
        String orders = Screens.joined(detail, R.id.srv);
        assertTrue(orders, orders.contains("合伙人阿强") && orders.contains("订单号：FX20195004"));
        assertEquals(View.GONE, detail.findViewById(R.id.ev_null).getVisibility());
    }

    @Test
    public void providerSetsOnePartnersScaleFromItsDetail() throws Exception {
        // Built directly with no intent, so the list gets no p_scale_ extra from the centre.
        MyPartnersActivity list = Robolectric.buildActivity(MyPartnersActivity.class).setup().get();
        Screens.settle("partners", () -> Screens.rows(list) == 3);
        // Position 2 is the second partner, 合伙人小美, at 10.0%.
        Screens.tapRow(list, 2);
        MyPartnerDetailActivity detail = Screens.next(MyPartnerDetailActivity.class);
        Screens.settle("the partner", () -> Screens.joined(detail, R.id.srv).contains("当前经销商佣金比例：10.0%"));
        detail.findViewById(R.id.btn_modify_scale).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three taps on the plus button take the scale from 10.0% to 13.0%, one point per tap.
        for (int i = 0; i < 3; i++) dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("13.0%", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        // The dialog's right button confirms; success is reported as a plain toast, and the detail
        // then shows 13.0%.
        dialog.findViewById(R.id.tv_yun_dialog_right).performClick();
        Screens.settle("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.joined(detail, R.id.srv).contains("当前经销商佣金比例：13.0%"));

        // The list, still alive behind the detail, is pulled so it fetches the partner's new
        // scale.
        Screens.pull(list);
        Screens.settle("the list's new scale", () -> Screens.joined(list, R.id.srv).contains("合伙人小美|13900000212|佣金比例：|13.0|%"));
    }
}
