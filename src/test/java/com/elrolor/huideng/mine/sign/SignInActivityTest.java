/*
 * Drives the sign-in screen under Robolectric against a local ShopServer that is started fresh for
 * each test and shut down after it. open() builds the activity and waits until its list holds more
 * than the header. It then lays the inner RecyclerView out by hand so that view holders exist, and
 * text() and chip() read views from those holders or from dialogs and popups. One test signs in on
 * the third day and checks the points on screen, at the server and in both dialogs; the other adds
 * a recommended goods in a chosen format to the cart.
 */
package com.elrolor.huideng.mine.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Expected body of both the success dialog and the rules dialog; it must match the screen's
     * text exactly, newlines included.
     */
    private static final String RULES = "1、每日签到奖励5积分\n2、连续签到3天额外奖励20积分\n3、连续签到7天额外奖励50积分";

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** opens the screen as the mine tab does, and waits for the header and the goods */
    static RecyclerView open() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
        SuperRecyclerView list = activity.findViewById(R.id.super_recycle_view);
        // More than one item means the header at position 0 and at least one goods row have
        // arrived; the load finishes off the test thread, hence the timed wait.
        TestSupport.waitUntil("the sign state", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 5000);
        RecyclerView rv = list.getRecyclerView();
        // Without this manual measure and layout pass, findViewHolderForAdapterPosition would find
        // no bound holders; the tall exact height lets every row the tests read be bound at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        return rv;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** the format chip whose text starts with the format's name */
    static View chip(ViewGroup formats, String name) {
        // Formats come as rows of chips, so both levels are walked; the first chip whose text
        // starts with the name wins, so a label carrying extra text after the name still matches,
        // and no match fails the test with an AssertionError.
        for (int row = 0; row < formats.getChildCount(); row++) {
            ViewGroup chips = (ViewGroup) formats.getChildAt(row);
            for (int i = 0; i < chips.getChildCount(); i++) {
                if (((TextView) chips.getChildAt(i)).getText().toString().startsWith(name)) return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no format " + name);
    }

    @Test
    public void signingOnTheThirdDayAddsTheBonusAndShowsItWithTheRules() {
        TestSupport.signIn(server, "13800000001");
        RecyclerView rv = open();
        View header = rv.findViewHolderForAdapterPosition(0).itemView;
        // Starting balance for this user; tv_sign_in visible and rl_sign_in gone mean the day is
        // not yet signed.
        assertEquals("1200", text(header, R.id.tv_gifts));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_sign_in).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.rl_sign_in).getVisibility());

        header.findViewById(R.id.tv_sign_in).performClick();
        TestSupport.waitUntil("the sign-in", () -> header.findViewById(R.id.rl_sign_in).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, header.findViewById(R.id.tv_sign_in).getVisibility());
        // Per RULES, 5 for the day plus 20 for a third consecutive day: 1200 + 5 + 20 = 1225, and
        // the score stored at the server must agree with the screen.
        assertEquals("1225", text(header, R.id.tv_gifts));
        assertEquals("3", text(header, R.id.tv_sign_day));
        assertEquals(1225, server.score("13800000001"));
        // The latest dialog is the success dialog opened by the sign-in answer; it is dismissed
        // before the rules icon is tapped.
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("签到成功，您已连续签到3天\n  本次获得25积分，棒棒哒！", text(success.getWindow().getDecorView(), R.id.tv_this_score));
        assertEquals("25", text(success.getWindow().getDecorView(), R.id.tv_gifts));
        assertEquals(RULES, text(success.getWindow().getDecorView(), R.id.tv_guize));
        success.dismiss();

        // The iv_sign icon opens a separate dialog that shows the same RULES text in tv_content.
        header.findViewById(R.id.iv_sign).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertEquals(RULES, text(rules.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void recommendedGoodsGoToTheCartWithTheChosenFormat() {
        TestSupport.signIn(server, "13800000001");
        RecyclerView rv = open();
        // Five adapter items: the header plus four recommended goods rows.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("E27 LED灯泡 9W", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_goods_name));
        View row = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("LED超薄吸顶灯 36W", text(row, R.id.tv_goods_name));

        // The cart icon opens a format-picker PopupWindow; confirming before any chip is chosen
        // only shows a toast and adds nothing.
        row.findViewById(R.id.iv_buy_cart).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sheet.getContentView();
        content.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        // The server's cart is then checked per format id, so a wrong pick would show up as pieces
        // under 10301 instead of 10302.
        chip(content.findViewById(R.id.gfv), "方形 48W").performClick();
        content.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil("the cart", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(3, server.cartPieces("13800000001", 10302));
        assertEquals(0, server.cartPieces("13800000001", 10301));
    }
}
