/*
 * Exercises DataAutoInitService, the loader that HDSDK.init starts. The loader must store app info
 * and address JSON in ShareDataManager under "app_info" and "address_data". It must also swap the
 * saved token pair for a new token and put a failed address load on its second queue. setUp clears
 * the static instance, so each test's init creates a new loader and the queue counts cover only
 * that start.
 */
package com.elrolor.huidenglibrary.config;

import static com.elrolor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.HuiDengApplication;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = HuiDengApplication.class)
public class DataAutoInitServiceTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        ShareDataManager.getInstance().init(RuntimeEnvironment.getApplication(), "dwy_phone");
        // the loader is one per process and other test classes start it too: a late failure of theirs
        // lands in the old one's retry queue, and this test counts only what its own start queues
        Field instance = DataAutoInitService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Advances the main looper 500 ms per check so posted and delayed work can run. It stops once
     * the key has a stored value and fails after 10000 ms; the key also names the wait in a
     * failure.
     */
    private void runQueue(final String key) {
        waitUntil(key, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShareDataManager.getInstance().getPara(key) != null;
        }, 10000);
    }

    @Test
    public void startLoadsAppInfoAndAddressAndRefreshesStoredToken() {
        HDSDK.init(RuntimeEnvironment.getApplication());
        ShopServer.Tokens old = server.tokensFor("13800000001");
        // The token pair is saved after init but before the looper is advanced, so the loader's
        // queued work finds this pair when it runs.
        ToKenUtil.saveToken(old.token);
        ToKenUtil.saveRefreshToken(old.refreshToken);
        runQueue("app_info");
        runQueue("address_data");

        // app_info is stored as JSON text and checked by substring, not parsed.
        assertTrue(ShareDataManager.getInstance().getPara("app_info").contains("\"version\":\"2.1.0\""));
        assertTrue(ShareDataManager.getInstance().getPara("address_data").contains("南山区"));
        String token = ToKenUtil.getToken();
        assertNotNull(token);
        // The new token maps to the same user, and the old token is no longer known to the server,
        // so the pair was replaced rather than a second token added.
        assertEquals("13800000001", server.userOf(token));
        assertNull(server.userOf(old.token));
        // An empty retry queue: nothing failed against a running server.
        assertEquals(0, DataAutoInitService.getInstance().getSecondCount());
    }

    @Test
    public void failedAddressLoadGoesToRetryQueue() throws Exception {
        HDSDK.init(RuntimeEnvironment.getApplication());
        // With the server down, the next request cannot succeed.
        server.shutdown();
        // Read just before the call, so entries already queued by init's own loads do not count.
        int before = DataAutoInitService.getInstance().getSecondCount();
        DataAutoInitService.getInstance().loadAddress();
        // Exactly one more entry: the single failed loadAddress adds one retry.
        waitUntil(() -> DataAutoInitService.getInstance().getSecondCount() == before + 1, 5000);
    }
}
