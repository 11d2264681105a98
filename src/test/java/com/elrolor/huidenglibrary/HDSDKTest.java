/*
 * Checks HDSDK's service lookup from both sides of init. Before init, getService must throw a
 * RuntimeException carrying a fixed message. After ShareDataManager and HDSDK are initialised,
 * each of the fifteen interfaces in SERVICES must resolve to a dynamic proxy that implements it,
 * and a second lookup must return that same object. The test first clears HDLibrary's static
 * library field through reflection, so the failure path is reached even when another test in the
 * same process already ran init.
 */
package com.elrolor.huidenglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrolor.huidenglibrary.banner.BannerService;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.huidenglibrary.crowdfunding.CrowdfundingService;
import com.elrolor.huidenglibrary.deploylight.DeployLightService;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.message.MessageService;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.plan.PlanService;
import com.elrolor.huidenglibrary.screen.ScreenService;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.tv_home_new.HomeNewService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = HuiDengApplication.class)
public class HDSDKTest {

    /**
     * The interfaces walked after init. Adding a service here puts it under the same proxy, type
     * and caching checks.
     */
    private static final Class<?>[] SERVICES = {OAuthService.class, CartService.class, ConfigService.class,
            DeployLightService.class, GoodsService.class, PlanService.class, OrderService.class, ShareService.class,
            DistributionService.class, UserInfoService.class, MessageService.class, BannerService.class,
            CrowdfundingService.class, ScreenService.class, HomeNewService.class};

    @Test
    public void getServiceBeforeInitFailsThenGivesOneProxyPerService() throws Exception {
        // The field is static, so set(null, null) clears it without an instance and puts HDLibrary
        // back in its uninitialised state.
        Field library = HDLibrary.class.getDeclaredField("library");
        library.setAccessible(true);
        library.set(null, null);
        try {
            HDSDK.getService(GoodsService.class);
            // Reached only if getService returned instead of throwing.
            fail("getService before init");
        } catch (RuntimeException e) {
            assertEquals("please invoke HDSDK.init(app) before use this library", e.getMessage());
        }

        // ShareDataManager is initialised before HDSDK.init, in the same order the other test
        // classes here use.
        ShareDataManager.getInstance().init(RuntimeEnvironment.getApplication(), "dwy_phone");
        HDSDK.init(RuntimeEnvironment.getApplication());
        for (Class<?> service : SERVICES) {
            Object proxy = HDSDK.getService(service);
            // The service's name is the assertion message, so a failure says which interface was
            // not proxied.
            assertTrue(service.getName(), Proxy.isProxyClass(proxy.getClass()));
            assertTrue(service.isInstance(proxy));
            // assertSame requires the identical object, so a lookup that built a fresh proxy each
            // time would fail here.
            assertSame(proxy, HDSDK.getService(service));
        }
    }
}
