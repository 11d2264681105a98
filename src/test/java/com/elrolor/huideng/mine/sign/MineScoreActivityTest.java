/*
 * Robolectric test of the my-points screen, with a per-test ShopServer and a signed-in user. It
 * waits for the balance text, then reads the rate and the gift ListView's adapter rows. It also
 * checks that tapping a gift starts the gift screen with its id and url, and that each of four
 * entry rows starts its own screen. text() reads a TextView under any parent view. opens() clicks
 * a view and returns the class name of the intent that click started.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineScoreActivityTest {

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

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String opens(MineScoreActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The intent is removed as it is read, so successive calls see only their own click's
        // intent. A click that started nothing gives null here and a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheBalanceAndTheGiftsOnTheShelfAndLinksToItsScreens() {
        MineScoreActivity activity = Robolectric.buildActivity(MineScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineScoreActivity.class)).setup().get();
        // Only the balance text is polled, for up to 5000 ms. The rate text and gift list asserted
        // next are read without waiting.
        TestSupport.waitUntil("my points", () -> "1200".equals(text(activity.getWindow().getDecorView(), R.id.tv_gifts)), 5000);
        assertEquals("10.00%", text(activity.getWindow().getDecorView(), R.id.score_scale_));
        ListView gifts = activity.findViewById(R.id.srv_list);
        assertEquals(2, gifts.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for position 1, the second gift,
        // without any layout pass on the ListView.
        View second = gifts.getAdapter().getView(1, null, gifts);
        assertEquals("护眼LED台灯", text(second, R.id.tv_goods_name));
        assertEquals("1000", text(second, R.id.tv_gifts));
        // The price is shown with two decimals after a label, so 129 becomes "129.00".
        assertEquals("市场参考价 129.00", text(second, R.id.tv_price));

        // The item id passed here is 1, while the expected id extra is 2. So the check below shows
        // the intent's id is not this argument.
        gifts.performItemClick(second, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getLongExtra("id", 0));
        assertEquals(UrlConstants.BASE_WEBAPP_URL + "/IntegralDetail?id_=2", detail.getStringExtra("url"));

        // Each opens() call removes its own intent, so these four checks do not depend on one
        // another's order.
        assertEquals(EarnPointsActivity.class.getName(), opens(activity, R.id.ll_earn_points));
        assertEquals(GiftDetailActivity.class.getName(), opens(activity, R.id.ll_gifts_detail));
        assertEquals(MineScoreOrderActivity.class.getName(), opens(activity, R.id.ll_look_order));
        assertEquals(GiftStoreActivity.class.getName(), opens(activity, R.id.ll_for_gifts));
    }
}
