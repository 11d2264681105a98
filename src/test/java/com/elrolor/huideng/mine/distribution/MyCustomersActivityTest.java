/*
 * Tests the service provider's customer list: the first page, the next page loaded when the list
 * is scrolled near its end, and a pull-to-refresh back to one page. It then checks one customer's
 * detail with its orders.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class MyCustomersActivityTest {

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
    public void customersPagedThenOneCustomersOrders() throws Exception {
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        centre.findViewById(R.id.ll_my_customer).performClick();
        MyCustomersActivity customers = Screens.next(MyCustomersActivity.class);
        TextView count = customers.findViewById(R.id.tv_count);
        // The first page is taken as at least 10 adapter rows; the header already shows the total
        // of 12.
        Screens.settle("first page", () -> Screens.rows(customers) >= 10);
        assertEquals("全部客户（12）", count.getText().toString());
        // scrolled to the end, the list asks for the next page
        ((com.malinskiy.superrecyclerview.SuperRecyclerView) customers.findViewById(R.id.srv)).getRecyclerView().scrollToPosition(9);
        // Twelve rows means the second page was appended to the first rather than loaded in its
        // place.
        Screens.settle("second page", () -> Screens.rows(customers) == 12);

        Screens.pull(customers);
        // The refresh reloads from the first page, dropping back to 10 rows.
        Screens.settle("refreshed", () -> Screens.rows(customers) == 10);

        Screens.tapRow(customers, 0);
        MyDistributorDetailActivity detail = Screens.next(MyDistributorDetailActivity.class);
        // The customer detail reuses MyDistributorDetailActivity, told apart here by its title.
        assertTrue(Screens.joined(detail, R.id.tpl_title).contains("客户详情"));
        Screens.settle("the customer's orders", () -> Screens.rows(detail) == 3);
        String texts = Screens.joined(detail, R.id.srv);
        // The detail's texts begin with the customer's name and phone, with the orders after them.
        assertTrue(texts, texts.startsWith("客户01|13900000221") && texts.contains("订单号：FX20195002"));
    }
}
