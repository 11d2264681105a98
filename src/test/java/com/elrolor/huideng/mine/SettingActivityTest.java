/*
 * Robolectric tests of the settings screen against a fresh local ShopServer per test. One test
 * covers the version row and its market intent, the auto-update flag kept in ShareDataManager, the
 * app details intent, and the image cache's size and clearing. Another covers the password-guarded
 * show-price switch and sign out. A third covers the hidden API address switch on the login
 * screen. Only the tests that need a user call signIn, so the first test runs signed out.
 */
package com.elrolor.huideng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.config.view.ReplaceApiActivity;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.server.ShopServer;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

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
     * Each call builds a new SettingActivity through setup(), so stored settings are read again;
     * this is how persistence across visits is checked.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    private static String content(SettingActivity s, int id) {
        return ((NormalNameValueItem) s.findViewById(id)).getContent();
    }

    /**
     * A password dialog must already be showing; it gets the password and its right button is
     * pressed.
     */
    private static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(password);
        dialog.findViewById(R.id.tv_yun_dialog_right).performClick();
    }

    @Test
    public void newVersionAutoUpdateNotificationsAndClearCacheRows() throws Exception {
        // Glide 3 keeps one instance and one disk cache per process, made in the cache folder of the test
        // that came first; this test's app has its own folder, as a fresh install would
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field diskCache = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
        // The SDK is set up again and the test waits up to 10 s for app_info to be stored. Each
        // poll moves the main looper on by 500 ms so that posted work runs, and the version row
        // read below depends on this stored info.
        HDSDK.init(RuntimeEnvironment.getApplication());
        TestSupport.waitUntil("the app info", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShareDataManager.getInstance().getPara("app_info") != null;
        }, 10000);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // 2048 zero bytes in the cache folder are shown as "2.05 kB" below, since 2048 / 1000 =
        // 2.048 rounds to 2.05.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "lamp.0"))) {
            out.write(new byte[2048]);
        }

        SettingActivity setting = open();
        assertEquals("发现新版本,点击更新", content(setting, R.id.nnvi_app_version));
        setting.findViewById(R.id.nnvi_app_version).performClick();
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elrolor.dengwy", market.getDataString());

        // The flag is stored as the string "true" or "false", not as a boolean.
        setting.findViewById(R.id.cb_check_new_version).performClick();
        assertEquals("true", ShareDataManager.getInstance().getPara("isAutoUp"));
        // a later visit shows it on, and a tap turns it off
        SettingActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_check_new_version)).isChecked());
        again.findViewById(R.id.cb_check_new_version).performClick();
        assertEquals("false", ShareDataManager.getInstance().getPara("isAutoUp"));

        setting.findViewById(R.id.nnvi_distribution_center).performClick();
        Intent details = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.elrolor.dengwy", details.getDataString());

        // The cache size fills in after the screen opens, so the test waits for it.
        TestSupport.waitUntil("the cache size", () -> "2.05 kB".equals(content(setting, R.id.nnvi_clear_cache)), 5000);
        setting.findViewById(R.id.nnvi_clear_cache).performClick();
        TestSupport.waitUntil("the cache cleared", () -> "0 B".equals(content(setting, R.id.nnvi_clear_cache)), 10000);
        assertFalse(new File(cache, "lamp.0").exists());
    }

    @Test
    public void showPriceNeedsThePasswordAndSignOutClearsUserAndToken() {
        // This user gets the show-price row and starts with it on; the user in the last test does
        // not get the row.
        TestSupport.signIn(server, "13800000002");
        SettingActivity setting = open();
        View showPrice = setting.findViewById(R.id.cb_show_money);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_show_price).getVisibility());
        assertTrue(showPrice.isSelected());

        showPrice.performClick();
        // A wrong password must leave the switch as it was; only the correct one flips it. The
        // flip shows on the server's user JSON and in the SDK's cached user.
        enterPassword("wrong-pass");
        TestSupport.waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(showPrice.isSelected());
        enterPassword("abc12345");
        TestSupport.waitUntil("the switch", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(showPrice.isSelected());
        assertTrue(server.userJson("13800000002").contains("\"show_price_\":false"));
        assertFalse(HDSDK.getService(UserInfoService.class).getUserInfo().getShow_price_());

        // Sign out opens the login screen, drops the cached user and leaves the token null or
        // empty, and a new settings screen then hides the logout button.
        setting.findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(HDSDK.getService(UserInfoService.class).getUserInfo());
        assertTrue(ToKenUtil.getToken() == null || ToKenUtil.getToken().isEmpty());
        assertEquals(View.GONE, open().findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void consumersSeeNoPriceSwitchAndTheLoginPageSwitchesTheApiAddress() throws Exception {
        TestSupport.signIn(server, "13800000001");
        assertEquals(View.GONE, open().findViewById(R.id.ll_show_price).getVisibility());

        ShopServer other = ShopServer.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The API switch screen opens only after six taps on textView3.
            for (int i = 0; i < 6; i++) login.findViewById(R.id.textView3).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            ReplaceApiActivity replace = Robolectric.buildActivity(ReplaceApiActivity.class, intent).setup().get();
            ((EditText) replace.findViewById(R.id.et_api)).setText(other.url());
            replace.findViewById(R.id.but_api).performClick();
            assertEquals("切换成功!", ShadowToast.getTextOfLatestToast());
            assertEquals(other.url(), UrlConstants.URL);

            // Signing in on the new server and opening the address list must send the listAll
            // request there and not to the first server.
            TestSupport.signIn(other, "13800000001");
            Robolectric.buildActivity(DeliveryAddressActivity.class).setup();
            TestSupport.waitUntil("the list asked at the new address", () -> other.lastRequest("/api/v1/buyer/mine/address/listAll") != null, 5000);
            assertNull(server.lastRequest("/api/v1/buyer/mine/address/listAll"));
        } finally {
            // The second server is shut down even when an assertion fails.
            other.shutdown();
        }
    }
}
