/*
 * Drives the home screen's mine tab under Robolectric against a local ShopServer. The server is
 * started fresh for each test, and the tests cover what a signed-in user, a distributor and a
 * signed-out visitor see, and which screen each entry opens. Each test first signs in (or not) and
 * seeds server state. Then mineTab builds the home activity and switches to the tab, and opened
 * taps one entry and reads the activity that tap started. home is shared between the two helpers,
 * so mineTab must run before opened.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.mine.distribution.ApplyDistributionActivity;
import com.elrolor.huideng.mine.distribution.DistributionCenterActivity;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Started in setUp and shut down in tearDown, so each test gets its own sign-ins, read notices
     * and seeded orders.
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

    /**
     * Set by mineTab and read by opened, which takes the started activities from this activity's
     * shadow.
     */
    private HomePageActivityNew home;

    /** the mine tab's own view (the cart tab's rows use some of the same ids) */
    private View mineTab() {
        // Building with setup runs the activity through creation up to resume. The tap on ll_nvg_4
        // is what brings MineFragment into the fragment manager searched below.
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        home.findViewById(R.id.ll_nvg_4).performClick();
        // Called with a condition that already holds and no time allowed, between the tap and the
        // lookup of the fragments.
        TestSupport.waitUntil(() -> true, 0);
        // The tab is found by type rather than by id because the cart tab shares some ids. The
        // first MineFragment's root view is returned, and finding none fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /**
     * A wrong id gives a null view or a failed cast here, and either one fails the test.
     */
    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** the screen a tap opens (intents for the system, such as a permission request, are passed over) */
    private String opened(View tab, int id) {
        // Drains the intents started before the tap, so the loop further down sees only what this
        // click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // xUtils' @Event passes over a click within 300 ms of the one before (a double tap)
        final long since = System.currentTimeMillis();
        // Waits until more than 300 ms have passed since this point, with a 1000 ms limit, so the
        // click below is never taken as a double tap of the previous one.
        TestSupport.waitUntil("the double-tap guard", () -> System.currentTimeMillis() - since > 300, 1000);
        tab.findViewById(id).performClick();
        // Returns the class of the first started intent that names a component, passing over
        // implicit ones. It returns null when the click started none with a component.
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) return intent.getComponent().getClassName();
        }
        return null;
    }

    @Test
    public void signedInShowsUserAndUnreadNoticesAndEachEntryOpensItsScreen() {
        // Two notices exist and notice 2 is marked read here, so the unread count expected below
        // is 1.
        TestSupport.signIn(server, "13800000001");
        server.readNotice("13800000001", 2);
        View tab = mineTab();
        final TextView notices = tab.findViewById(R.id.tv_notice_count);
        // The count view turns visible only after the server has answered, so the test waits for
        // it before reading.
        TestSupport.waitUntil("the notice count", () -> notices.getVisibility() == View.VISIBLE, 5000);
        assertEquals("1", notices.getText().toString());
        // the seeded orders count on the first view: 9001 unpaid, 9002 to send, 9003 on the way, 9004 and 9009 to comment
        assertEquals("1 1 1 2", text(tab, R.id.tv_paycout) + " " + text(tab, R.id.tv_sendcount) + " " + text(tab, R.id.tv_payin)
                + " " + text(tab, R.id.tv_wait_evaluate_));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_wait_group).getVisibility());
        assertEquals("灯友小明", text(tab, R.id.et_open_account));
        assertEquals("13800000001", text(tab, R.id.tv_phone));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_no_login).getVisibility());

        assertEquals(MyInfomationActivity.class.getName(), opened(tab, R.id.ll_edit));
        assertEquals(DeliveryAddressActivity.class.getName(), opened(tab, R.id.tv_deliveryAddress));
        assertEquals(NoticeActivity.class.getName(), opened(tab, R.id.nnvi_notice));
        assertEquals(FeedbackActivity.class.getName(), opened(tab, R.id.nnvi_feedback));
        assertEquals(AboutHDActivity.class.getName(), opened(tab, R.id.nnvi_about_huideng));
        assertEquals(SettingActivity.class.getName(), opened(tab, R.id.nnvi_setting));
        assertEquals(CustomerServiceActivity.class.getName(), opened(tab, R.id.tv_client_service));
        // A plain user's tab hides the customer-orders entry, and its distribution entry opens the
        // application screen.
        assertEquals(View.GONE, tab.findViewById(R.id.nnvi_kehu_order).getVisibility());
        assertEquals(ApplyDistributionActivity.class.getName(), opened(tab, R.id.nnvi_distribution_center));
    }

    @Test
    public void distributorsSeeCustomerOrdersAndOpenTheDistributionCentre() {
        // User 13800000002 is a distributor with no notice marked read, so both notices count as
        // unread.
        TestSupport.signIn(server, "13800000002");
        View tab = mineTab();
        // The test waits on the notice count before it checks the name and the customer-order
        // views.
        TestSupport.waitUntil("the counts", () -> tab.findViewById(R.id.tv_notice_count).getVisibility() == View.VISIBLE, 5000);
        assertEquals("2", text(tab, R.id.tv_notice_count));
        assertEquals("亮亮", text(tab, R.id.et_open_account));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nnvi_kehu_order).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_customer_wait_send_area).getVisibility());
        assertEquals(DistributionCenterActivity.class.getName(), opened(tab, R.id.nnvi_distribution_center));
    }

    @Test
    public void signedOutOffersSignInAndEntriesThatNeedAUserGoToLogin() {
        // With no sign-in at all, entries that need a user open the login screen, while feedback
        // still opens directly.
        View tab = mineTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(tab, R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), opened(tab, R.id.tv_deliveryAddress));
        assertEquals(LoginActivity.class.getName(), opened(tab, R.id.nnvi_notice));
        assertEquals(FeedbackActivity.class.getName(), opened(tab, R.id.nnvi_feedback));
    }
}
