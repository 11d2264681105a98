/*
 * Checks the app's reaction to connectivity broadcasts while the home screen is open. A signed-in
 * user opens HomePageActivityNew, and the test waits for the first cart request. Regaining a
 * connection that was never lost shows no toast. Losing it shows a warning toast and sends no
 * request, and regaining it afterwards requests the cart again. connection() sets Robolectric's
 * active network info and then sends CONNECTIVITY_ACTION, as the system does on a change.
 */
package com.elrolor.huidenglibrary.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrolor.TestSupport;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    /**
     * The cart detail request serves as the sign that the screen has loaded its data.
     */
    private static final String CART = "/api/v1/buyer/mine/cart/getCartDetail";
    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the connection changes, and the system tells the app as it does */
    private void connection(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitUntil(() -> true, 0);
    }

    @Test
    public void losingTheConnectionWarnsAndRegainingItReloadsTheScreen() {
        TestSupport.signIn(server, "13800000001");
        // setup() drives the activity through create, start and resume, so the screen sends its
        // requests as on a device.
        Robolectric.buildActivity(HomePageActivityNew.class).setup();
        TestSupport.waitUntil("the cart's first load", () -> server.lastRequest(CART) != null, 5000);
        // Kept to compare by identity: a reload records a different request object.
        RecordedRequest loaded = server.lastRequest(CART);

        connection(true);
        // A connected broadcast while already connected shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        connection(false);
        assertEquals("网络连接已断开，请检查网络", ShadowToast.getTextOfLatestToast());
        // The disconnect must not trigger a cart request: the latest request is still the first
        // one.
        assertSame(loaded, server.lastRequest(CART));
        connection(true);
        // Any newer cart request counts as the reload, with up to 5000 ms allowed.
        TestSupport.waitUntil("the cart reloaded", () -> server.lastRequest(CART) != loaded, 5000);
    }
}
