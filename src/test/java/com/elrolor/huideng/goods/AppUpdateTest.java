/*
 * Checks the home screen's new-version prompt in Robolectric against a local ShopServer. Each test
 * optionally publishes an app version, then advances the main looper until ConfigService holds
 * that version. It then builds HomePageActivityNew and inspects the dialogs the screen shows.
 * ShadowDialog lists every dialog shown so far, so the helpers tell them apart by title or
 * left-button text, and by isShowing where only the open one counts. The network type set through
 * the ConnectivityManager shadow separates the Wi-Fi download case from the download-page case; a
 * required update and an unchanged version are the other two cases.
 */
package com.elrolor.huideng.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** the home page's new-version check against the stand-in's app info */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the app's start-up loading (DataAutoInitService) fetches the app info while the clock runs */
    private static void startUpLoadsAppInfo(String version) {
        TestSupport.waitUntil("the app info", () -> {
            // Each poll moves the main looper's clock on by one second so delayed start-up work
            // can run. The wait ends once the loaded app info carries the expected version, or
            // fails at the 10000 limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The null check guards getVersion while start-up has not yet stored any app info.
            return HDSDK.getService(ConfigService.class).getServerAppInfoBean() != null
                    && version.equals(HDSDK.getService(ConfigService.class).getServerAppInfoBean().getVersion());
        }, 10000);
    }

    private static String text(Dialog d, int id) {
        // Throws if the id is missing from the dialog or is not a TextView, which fails the test.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** the showing new-version dialog, null when none */
    private static Dialog updateDialog() {
        // getShownDialogs keeps dialogs after they close, so isShowing limits this to one on
        // screen. The first match in shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_yun_dialog_title);
            if (d.isShowing() && title != null && "发现新版本".equals(title.getText().toString())) return d;
        }
        return null;
    }

    /** new-version dialogs shown so far */
    private static int updateDialogs() {
        // Unlike updateDialog this ignores isShowing, so closed prompts count too, giving the
        // total this test has caused.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_yun_dialog_title);
            if (title != null && "发现新版本".equals(title.getText().toString())) n++;
        }
        return n;
    }

    /** the showing dialog that offers to install (its left button 现在更新), null when none */
    private static Dialog installDialog() {
        // Matched by the 现在更新 left button, which separates the install offer from the 发现新版本 prompt
        // whose left button reads 我知道了 when off Wi-Fi.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView left = d.findViewById(R.id.tv_yun_dialog_left);
            if (d.isShowing() && left != null && "现在更新".equals(left.getText().toString())) return d;
        }
        return null;
    }

    private static void onWiFi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected Wi-Fi or mobile one. The tests below expect
        // the update flow to behave differently on each.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void requiredUpdateAsksToGoToTheMarket() {
        // The third argument marks 2.2.0 as required, and the right button must then open the
        // market page instead of a download.
        server.publishAppVersion("android", "2.2.0", true);
        startUpLoadsAppInfo("2.2.0");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        TestSupport.waitUntil("the update dialog", () -> updateDialog() != null, 3000);
        Dialog dialog = updateDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_yun_dialog_title));
        assertEquals("1. 首页改版\n2. 修复已知问题", text(dialog, R.id.tv_yun_dialog_message));
        dialog.findViewById(R.id.tv_yun_dialog_right).performClick();
        // Takes the intent the right button started, a view intent whose data is a market details
        // URL.
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elrolor.dengwy", market.getDataString());
    }

    @Test
    public void onWiFiTheNewVersionIsDownloadedThenOfferedForInstall() throws Exception {
        onWiFi(true);
        // Nothing is published here, so 2.1.0 is the version the server holds by default.
        startUpLoadsAppInfo("2.1.0");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        // The longer 5000 limit leaves room for the package download before the install offer
        // appears.
        TestSupport.waitUntil("the install dialog", () -> installDialog() != null, 5000);
        Dialog dialog = installDialog();
        dialog.findViewById(R.id.tv_yun_dialog_left).performClick();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the downloaded file. Its name is built from platform and
        // version, android-2.1.0.apk, and it must not be empty.
        File apk = new File(install.getData().getPath());
        assertEquals("android-2.1.0.apk", apk.getName());
        assertTrue(apk.length() > 0);
        // Pressing 现在更新 must also close the offer.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void offWiFiTheDownloadPageIsOfferedOnceADay() {
        onWiFi(false);
        startUpLoadsAppInfo("2.1.0");
        HomePageActivityNew home = Robolectric.buildActivity(HomePageActivityNew.class).setup().get();
        TestSupport.waitUntil("the update dialog", () -> updateDialog() != null, 3000);
        Dialog offer = updateDialog();
        // Off Wi-Fi the prompt's left button is 我知道了, and the right one opens the package URL on
        // the server in a view intent rather than downloading.
        assertEquals("我知道了", text(offer, R.id.tv_yun_dialog_left));
        offer.findViewById(R.id.tv_yun_dialog_right).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "/dl/app/android-2.1.0.apk", page.getDataString());

        // 同一天再开首页：不再提示
        Robolectric.buildActivity(HomePageActivityNew.class).setup();
        // The second home screen in the same run shows no new prompt, so exactly one prompt has
        // ever been shown.
        assertEquals(1, updateDialogs());
    }

    @Test
    public void theSameVersionAsksNothing() {
        // Publishing 1.0, which the test treats as the app's own version, must produce no prompt
        // at all even with the required flag set.
        server.publishAppVersion("android", "1.0", true);
        startUpLoadsAppInfo("1.0");
        Robolectric.buildActivity(HomePageActivityNew.class).setup();
        assertEquals(0, updateDialogs());
    }
}
