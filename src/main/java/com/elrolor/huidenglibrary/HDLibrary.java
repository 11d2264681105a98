/*
 * Holds the one process-wide library instance. init builds it, hooks a no-login callback into
 * HDContext, starts DataAutoInitService and registers a receiver for connectivity broadcasts.
 * Callers reach feature services through getService. That method picks an implementation from a
 * fixed table of interface names, wraps it in a logging dynamic proxy and caches the proxy by
 * interface name. The same instance keeps the QQ and WeChat SDK handles. It also passes
 * login-expiry and network events to every registered ShouldProcessListener, and cart counts to a
 * single CartCountChangeListener. init must run before getLibrary or anything that goes through
 * it.
 */
package com.elrolor.huidenglibrary;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.callback.CartCountChangeListener;
import com.elrolor.hdbaselibrary.common.callback.ShouldProcessListener;
import com.elrolor.huidenglibrary.banner.BannerServiceImp;
import com.elrolor.huidenglibrary.cart.CartServiceImp;
import com.elrolor.huidenglibrary.config.ConfigServiceImp;
import com.elrolor.huidenglibrary.config.DataAutoInitService;
import com.elrolor.huidenglibrary.crowdfunding.CrowdfundingServiceImp;
import com.elrolor.huidenglibrary.deploylight.DeployLightServiceImp;
import com.elrolor.huidenglibrary.distribution.DistributionServiceImp;
import com.elrolor.huidenglibrary.goods.GoodsServiceImp;
import com.elrolor.huidenglibrary.message.MessageServiceImp;
import com.elrolor.huidenglibrary.network.NetWorkReceiver;
import com.elrolor.huidenglibrary.oauth.OAuthServiceImp;
import com.elrolor.huidenglibrary.order.OrderServiceImp;
import com.elrolor.huidenglibrary.plan.PlanServiceImp;
import com.elrolor.huidenglibrary.screen.ScreenServiceImp;
import com.elrolor.huidenglibrary.share.ShareServiceImp;
import com.elrolor.huidenglibrary.tv_home_new.HomeNewServiceImp;
import com.elrolor.huidenglibrary.userinfo.UserInfoServiceImp;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDLibrary {

    private static final String TAG = "HDLibrary";

    /**
     * Maps an interface's binary name to the proxy built for it, so each service interface gets
     * one proxy and one implementation instance for the life of this HDLibrary.
     */
    private Map<String, Object> serivceMap = new HashMap<>();

    private Context context;

    private Tencent mTencent;

    private QQAuth mQQAuth;

    private IWXAPI mWeChat;

    private String WXAppid;

    private CartCountChangeListener cartCountChangeListener;

    /**
     * 供外部调用的监听列表
     */
    private List<ShouldProcessListener> listeners = new ArrayList<>();

    private HDLibrary() {
    }

    /**
     * Set only by init. While it is null, getLibrary throws.
     */
    private static HDLibrary library;

    /**
     * Each call replaces the singleton with a fresh instance. Services cached and listeners added
     * on the old instance are then no longer reached through getLibrary, and one more
     * NetWorkReceiver is registered on the given context.
     */
    static void init(Context context) {
        library = new HDLibrary();
        library.context = context;
        HDContext.init(context);
        // On a no-login signal from HDContext, listeners are first notified with code 401, and
        // only after that is the stored user info deleted.
        HDContext.getLibrary().setCallBack(new HDContext.OnCallBack() {
            @Override
            public void onNoLogin() {
                library.sendNoLogin(401);
                UserinfoUtil.deleteUserInfo();
            }
        });
        DataAutoInitService.getInstance().start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver gets CONNECTIVITY_ACTION broadcasts and is not unregistered anywhere in
        // this class.
        context.registerReceiver(new NetWorkReceiver(),intentFilter);
    }

    public static HDLibrary getLibrary() {
        if (library == null) {
            throw new RuntimeException("please invoke HDSDK.init(app) before use this library");
        }
        return library;
    }


    public Context getContext() {
        return context;
    }

    <T> T getService(Class<T> service) {
        LogUtils.w("-----", service.getName());
        // On a cache hit the proxy from an earlier call is returned, so two
        // getService(BannerService.class) calls give back the same object.
        if (serivceMap.get(service.getName()) != null) {
            return (T) serivceMap.get(service.getName());
        }

        // Gives null for any interface that is not in the name table below.
        final Object serviceImp = getServiceImpClass(service);
        // The proxy implements every interface that the implementation class declares directly,
        // which is what makes the cast to T succeed for the listed services.
        Object proxy = Proxy.newProxyInstance(serviceImp.getClass().getClassLoader(),
                serviceImp.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        LogUtils.w(TAG, "befault method " + method.getName());
                        // Forwards to the real implementation with the same arguments and returns
                        // its result unchanged, with one log line before the call and one after.
                        Object result = method.invoke(serviceImp, objects);
                        LogUtils.w(TAG, "after method " + method.getName());
                        return result;
                    }
                });
        serivceMap.put(service.getName(), proxy);

        return (T) proxy;
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public QQAuth getQQAuth() {
        return mQQAuth;
    }

    public IWXAPI getWeChat() {
        return mWeChat;
    }

    public String getWeChatAppid() {
        return WXAppid;
    }

    /**
     * Chooses the implementation by comparing binary names as strings. A new service needs its own
     * branch here, and a renamed or moved interface stops matching. Any name not listed returns
     * null.
     */
    private <T> T getServiceImpClass(Class<T> service) {
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.oauth.OAuthService")) {
            return (T) new OAuthServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.cart.CartService")) {
            return (T) new CartServiceImp();
        }

        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.config.ConfigService")) {
            return (T) new ConfigServiceImp();
        }

        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.deploylight.DeployLightService")) {
            return (T) new DeployLightServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.goods.GoodsService")) {
            return (T) new GoodsServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.plan.PlanService")) {
            return (T) new PlanServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.order.OrderService")) {
            return (T) new OrderServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.share.ShareService")) {
            return (T) new ShareServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.distribution.DistributionService")) {
            return (T) new DistributionServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.userinfo.UserInfoService")) {
            return (T) new UserInfoServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.message.MessageService")) {
            return (T) new MessageServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.banner.BannerService")) {
            return (T) new BannerServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.crowdfunding.CrowdfundingService")) {
            return (T) new CrowdfundingServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.screen.ScreenService")) {
            return (T) new ScreenServiceImp();
        }
        if (TextUtil.equals(service.getName(), "com.elrolor.huidenglibrary.tv_home_new.HomeNewService")) {
            return (T) new HomeNewServiceImp();
        }
        return null;
    }

    /**
     * Both SDK objects are built from the same app id and the context stored by init. Until this
     * runs, getTencent and getQQAuth return null.
     */
    void initTencent(String appid) {
        mTencent = Tencent.createInstance(appid, context);
        mQQAuth = QQAuth.createInstance(appid, context);
    }

    /**
     * The WeChat API is created with a null app id and the given id is then registered on it.
     * getWeChat and getWeChatAppid return null until this runs.
     */
    void initWeChat(String appid) {
        mWeChat = WXAPIFactory.createWXAPI(context, null);
        mWeChat.registerApp(appid);
        WXAppid = appid;
        mWeChat.registerApp(appid);
    }

    /**
     * Duplicates are kept, so a listener added twice gets every event twice. ArrayList.remove
     * drops only the first matching entry.
     */
    void addShouldProcessListener(ShouldProcessListener listener) {
        listeners.add(listener);
    }

    void removeShouldProcessListener(ShouldProcessListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 登陆过期
     *
     * @param state
     */
    public void sendNoLogin(int state) {
        // Iterates the live ArrayList. A listener that adds or removes listeners from inside
        // unlogin, networkLost or networkAvailable makes the iterator throw
        // ConcurrentModificationException. The same holds in the two network methods below.
        if (listeners != null && listeners.size() > 0) {
            for (ShouldProcessListener listener : listeners) {
                listener.unlogin(state);
            }
        }
    }

    public void sendCartCount(int count) {
        // Only one cart listener is held: setting a new one replaces the old one. Counts sent
        // while none is set are dropped.
        if (cartCountChangeListener != null) {
            cartCountChangeListener.setCartCount(count);
        }
    }

    public void lostNetwork() {
        if (listeners != null && listeners.size() > 0) {
            for (ShouldProcessListener listener : listeners) {
                listener.networkLost();
            }
        }
    }

    public void availableNetwork() {
        if (listeners != null && listeners.size() > 0) {
            for (ShouldProcessListener listener : listeners) {
                listener.networkAvailable();
            }
        }
    }

    public void setCartCountChangeListener(CartCountChangeListener cartCountChangeListener) {
        this.cartCountChangeListener = cartCountChangeListener;
    }
}
