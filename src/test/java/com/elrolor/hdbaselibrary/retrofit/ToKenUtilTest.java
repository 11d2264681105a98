/*
 * Checks ToKenUtil's token refresh against ShopServer. A refresh sends the stored refresh token as
 * the elrolor_token header to the refresh endpoint and stores the new token pair. The server then
 * maps the new token to the same phone and no longer knows the old one. A refresh token that was
 * already used, or no refresh token at all, makes refreshToken return false.
 */
package com.elrolor.hdbaselibrary.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrolor.TestSupport;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToKenUtilTest {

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
    public void refreshReachesTheRefreshEndpointAndKeepsTheNewTokens() {
        // tokensFor issues a token pair for the phone, and both are stored as a signed-in user's
        // would be.
        ShopServer.Tokens old = server.tokensFor("13800000002");
        ToKenUtil.saveToken(old.token);
        ToKenUtil.saveRefreshToken(old.refreshToken);

        assertTrue(ToKenUtil.refreshToken());
        // The refresh call authenticates with the refresh token itself, not the access token.
        assertEquals(old.refreshToken, server.lastRequest("/api/v1/account/refreshToken").getHeader("elrolor_token"));
        assertNotEquals(old.token, ToKenUtil.getToken());
        assertNotEquals(old.refreshToken, ToKenUtil.getRefreshToken());
        assertEquals("13800000002", server.userOf(ToKenUtil.getToken()));
        assertNull(server.userOf(old.token));

        // a used refresh token is refused; with none stored nothing is asked
        ToKenUtil.saveRefreshToken(old.refreshToken);
        assertFalse(ToKenUtil.refreshToken());
        ToKenUtil.deleteRefreshToken();
        assertFalse(ToKenUtil.refreshToken());
    }
}
