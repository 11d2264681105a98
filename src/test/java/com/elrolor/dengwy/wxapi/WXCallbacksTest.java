/*
 * Drives WXEntryActivity with a successful WeChat share response and checks, against the
 * ShopServer started before each test, that the share-points endpoint is called only once a user
 * is signed in. The server is shut down after each test, so each test starts with a fresh one.
 */
package com.elrolor.dengwy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrolor.TestSupport;
import com.elrolor.server.ShopServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXCallbacksTest {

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
    public void sharedResultAsksPointsOnlyForASignedInUser() {
        String points = "/api/v1/buyer/goods/getScoreByShareGoods";
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // The activity handles the response during setup and finishes itself, so isFinishing is
        // true here even though no user is signed in and nothing is sent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(WXEntryActivity.class, shared)).setup().get();
        assertTrue(entry.isFinishing());
        TestSupport.waitUntil(() -> true, 200);
        assertNull(server.lastRequest(points));

        TestSupport.signIn(server, "13800000001");
        // The same successful response is handed in again, now with a signed-in user, so this time
        // the points request is expected.
        Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(WXEntryActivity.class, shared)).setup();
        TestSupport.waitUntil("the share reported", () -> server.lastRequest(points) != null, 5000);
        // The token header of the recorded request must map back to the signed-in phone, which
        // shows the call carries that user's token.
        assertEquals("13800000001", server.userOf(server.lastRequest(points).getHeader("elrolor_token")));
    }
}
