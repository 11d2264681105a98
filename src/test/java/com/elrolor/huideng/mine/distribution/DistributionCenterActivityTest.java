/*
 * Checks what the distribution centre shows for two accounts, each signed in against a fresh
 * ShopServer per test. For the service provider it checks the type label, name, settled and
 * waiting totals and that all three list entries are visible. It also checks which screens those
 * entries start, including the commission scale each passes as a double extra. For the dealer it
 * checks the totals, that the distributors entry is hidden and that the partners entry starts
 * without a scale extra. Started intents are read from the centre's shadow and not launched.
 */
package com.elrolor.huideng.mine.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DistributionCenterActivityTest {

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
    public void serviceProviderSeesCommissionFiguresAndEveryEntryWithItsScales() {
        TestSupport.signIn(server, "13800000004");
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        TextView type = centre.findViewById(R.id.tv_type);
        // The centre's figures arrive after setup, so the type label is polled for up to 5000 ms
        // before any other field is read.
        TestSupport.waitUntil("the figures", () -> "服务商".equals(type.getText().toString()), 5000);
        assertEquals("光明灯饰服务商", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        // settled: 35.88 (own customer's order) + 24.00 (service share); waiting: 77.94 + 17.20 + 9.00
        assertEquals("59.88", ((TextView) centre.findViewById(R.id.tv_statements_end)).getText().toString());
        // The waiting total is that sum: 77.94 + 17.20 = 95.14, plus 9.00 gives 104.14, shown with
        // two decimals.
        assertEquals("104.14", ((TextView) centre.findViewById(R.id.tv_statements_wait)).getText().toString());
        // A service provider sees all three entries; the dealer test below finds the distributors
        // entry hidden.
        for (int id : new int[]{R.id.ll_my_distributors, R.id.ll_my_parners, R.id.ll_my_customer}) {
            assertEquals(View.VISIBLE, centre.findViewById(id).getVisibility());
        }

        centre.findViewById(R.id.ll_my_distributors).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // click below is followed by exactly one read.
        Intent distributors = shadowOf(centre).getNextStartedActivity();
        assertEquals(MyDistributorsActivity.class.getName(), distributors.getComponent().getClassName());
        // The distributor scale travels as a double extra under d_scale_; with a default of 0 and
        // a delta of 0, a missing extra or any other value fails the check.
        assertEquals(6.5, distributors.getDoubleExtra("d_scale_", 0), 0);
        centre.findViewById(R.id.ll_my_parners).performClick();
        // The partners entry passes its own scale under p_scale_.
        assertEquals(12.0, shadowOf(centre).getNextStartedActivity().getDoubleExtra("p_scale_", 0), 0);
        // The promotion entry is checked only for the screen it starts.
        centre.findViewById(R.id.ll_tg_area).performClick();
        assertEquals(PromotionActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dealerSeesOnlyCustomersAndOwnCommission() {
        TestSupport.signIn(server, "13800000002");
        DistributionCenterActivity centre = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        TextView type = centre.findViewById(R.id.tv_type);
        TestSupport.waitUntil("the figures", () -> "经销商".equals(type.getText().toString()), 5000);
        // For the dealer, 20.80 is settled and nothing is waiting.
        assertEquals("20.80", ((TextView) centre.findViewById(R.id.tv_statements_end)).getText().toString());
        assertEquals("0.00", ((TextView) centre.findViewById(R.id.tv_statements_wait)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_my_customer).getVisibility());
        // Asserting not VISIBLE accepts either GONE or INVISIBLE for the hidden entry.
        assertFalse(centre.findViewById(R.id.ll_my_distributors).getVisibility() == View.VISIBLE);

        // no scale came for a dealer, so none goes to the partners' list (it shows its own default)
        centre.findViewById(R.id.ll_my_parners).performClick();
        assertFalse(shadowOf(centre).getNextStartedActivity().hasExtra("p_scale_"));
    }
}
