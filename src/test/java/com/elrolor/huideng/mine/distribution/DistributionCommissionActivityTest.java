/*
 * Tests the commission list reached from the centre's commission area, switching its tabs and
 * counting adapter rows after each load. For the provider the list goes from 6 rows for all
 * commission to 3 waiting, 2 settled and 1 cancelled. Its one cancelled row opens an order detail
 * whose first goods entry is checked. The dealer sees one row and an empty waiting tab.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributionCommissionActivityTest {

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
     * Signs in, builds the centre and clicks its commission area, so each test starts where a user
     * would; Screens.next fails the test if any other screen was started.
     */
    private DistributionCommissionActivity open(String phone) {
        TestSupport.signIn(server, phone);
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_cm_detail_area).performClick();
        return Screens.next(DistributionCommissionActivity.class);
    }

    @Test
    public void commissionBySettlementTabShowsTheServiceShare() throws Exception {
        DistributionCommissionActivity cm = open("13800000004");
        // Screens.settle advances the main looper in steps, so the list's delayed load completes
        // without real waiting; row counts come from the adapter.
        Screens.settle("all commission", () -> Screens.rows(cm) == 6);
        cm.findViewById(R.id.tv_wait_settlement).performClick();
        // Each tab click starts a new load, and settling on the new count shows the tab's own data
        // replaced the previous rows.
        Screens.settle("waiting", () -> Screens.rows(cm) == 3);
        String list = Screens.joined(cm, R.id.srv);
        // a service provider's rows show its service share, its own customers' orders too
        assertTrue(list, list.contains("订单号：FX20195004|￥9.00"));
        assertTrue(list, list.contains("订单号：FX20195001|￥77.94"));
        cm.findViewById(R.id.tv_finish_settlement).performClick();
        Screens.settle("settled", () -> Screens.rows(cm) == 2);
        cm.findViewById(R.id.tv_cancle).performClick();
        Screens.settle("cancelled", () -> Screens.rows(cm) == 1);
        assertTrue(Screens.joined(cm, R.id.srv).contains("订单号：FX20195005"));
        // The empty view stays hidden while the tab has a row.
        assertEquals(View.GONE, cm.findViewById(R.id.ev_null).getVisibility());

        // The only row, holding FX20195005, is tapped, so the detail opened belongs to that
        // cancelled order.
        Screens.tapRow(cm, 0);
        DistributionOrderDetailActivity detail = Screens.next(DistributionOrderDetailActivity.class);
        ListView goods = detail.findViewById(R.id.lv_goods);
        // The goods adapter is set once the order arrives; the first item's view is then inflated
        // directly through getView to read its code.
        Screens.settle("the goods", () -> goods.getAdapter() != null);
        assertEquals("编号：HD5005-01", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_bianhao)).getText().toString());
    }

    @Test
    public void dealerSeesItsOwnDistributionMoneyAndAnEmptyTab() throws Exception {
        DistributionCommissionActivity cm = open("13800000002");
        // The dealer's list has a single row carrying its 20.80, the same figure the centre shows
        // as settled.
        Screens.settle("the dealer's commission", () -> Screens.rows(cm) == 1);
        assertTrue(Screens.joined(cm, R.id.srv).contains("￥20.80"));
        cm.findViewById(R.id.tv_wait_settlement).performClick();
        // An empty tab is detected by ev_null becoming visible, after which the adapter count is
        // confirmed at zero.
        Screens.settle("empty tab", () -> cm.findViewById(R.id.ev_null).getVisibility() == View.VISIBLE);
        assertEquals(0, Screens.rows(cm));
    }
}
