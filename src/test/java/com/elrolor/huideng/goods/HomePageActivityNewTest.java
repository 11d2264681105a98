/*
 * Drives the home screen's four-entry bottom bar. After each tap it checks the pager page, every
 * icon's source resource and every label colour against the selected entry. The five arrays are
 * parallel by tab position, so an entry's index must be the same in all of them. The cart entry
 * differs from the others: with no token saved it keeps the previous selection and starts the
 * sign-in screen, and once a token is saved it switches like the rest.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityNewTest {

    private static final int[] TABS = {R.id.ll_nvg_1, R.id.ll_nvg_2, R.id.ll_nvg_3, R.id.ll_nvg_4};
    private static final int[] ICONS = {R.id.iv_checkbox_image1, R.id.iv_checkbox_image2, R.id.iv_checkbox_image3, R.id.iv_checkbox_image4};
    private static final int[] TEXTS = {R.id.tv_checkbox_text1, R.id.tv_checkbox_text2, R.id.tv_checkbox_text3, R.id.tv_checkbox_text4};
    private static final int[] SELECTED = {R.mipmap.tab_bar_icon_home_s, R.mipmap.tab_bar_icon_goods_s, R.mipmap.tab_bar_icon_car_s, R.mipmap.tab_bar_icon_my_s};
    private static final int[] NORMAL = {R.mipmap.tab_bar_icon_home_n, R.mipmap.tab_bar_icon_goods_n, R.mipmap.tab_bar_icon_car_, R.mipmap.tab_bar_icon_my_n};

    private ShopServer server;
    private HomePageActivityNew home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Taps by position into TABS, so tab 2 clicks R.id.ll_nvg_3.
     */
    private void tap(int tab) {
        home.findViewById(TABS[tab]).performClick();
        TestSupport.waitUntil(() -> true, 0);
    }

    /**
     * For tab 3, the pager must be on item 3, icon 3 must come from tab_bar_icon_my_s, icons 0–2
     * from their NORMAL resources, and only label 3 may use the yellow colour. Every entry is
     * checked, so a stale highlight on a previously selected tab also fails.
     */
    private void assertSelected(int tab) {
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewpager_main)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            ImageView icon = home.findViewById(ICONS[i]);
            // getCreatedFromResId compares which resource the drawable was loaded from, not its
            // pixels.
            assertEquals(i == tab ? SELECTED[i] : NORMAL[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int color = ContextCompat.getColor(home, i == tab ? R.color.colorPrimaryYellow : R.color.color_333333);
            assertEquals(color, ((TextView) home.findViewById(TEXTS[i])).getCurrentTextColor());
        }
    }

    @Test
    public void bottomBarSwitchesTabsAndCartAsksSignedOutUserToSignIn() {
        tap(1);
        assertSelected(1);
        tap(3);
        assertSelected(3);
        tap(0);
        assertSelected(0);

        // Signed out, the cart tap leaves page 0, the tab selected just before, in place and
        // starts LoginActivity instead of switching.
        tap(2);
        assertSelected(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Saving a token for the test account before the second cart tap is what lets it switch to
        // page 2.
        ToKenUtil.saveToken(server.tokenFor("13800000001"));
        tap(2);
        assertSelected(2);
    }
}
