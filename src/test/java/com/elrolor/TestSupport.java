package com.elrolor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.retrofit.Network;
import com.elrolor.hdbaselibrary.retrofit.ToKenUtil;
import com.elrolor.huidenglibrary.userinfo.UserinfoUtil;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: starts the backend stand-in and points the app at it the way
 * ReplaceApiActivity does, and waits on the main looper for results to come back.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** starts the stand-in (127.0.0.1, free port) and points the app's API address at it */
    public static ShopServer startServer() throws Exception {
        // Reset before starting, so state left by earlier tests cannot reach this one.
        newTap();
        freshBus();
        ShopServer server = ShopServer.start();
        // Set only after start, once the server knows its port.
        pointAppAt(server.url());
        return server;
    }

    public static void pointAppAt(String url) throws IllegalAccessException {
        UrlConstants.replace(url);
        Network.setRetrofitNull(url);
    }

    /**
     * xUtils' @Event handler drops a tap that comes within 300 ms (wall clock) of the last one, in any
     * screen; a test's next tap is a person's next, seconds later
     */
    public static void newTap() throws ReflectiveOperationException {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null target. 0 puts the last tap far outside the 300 ms
        // window. Renaming the xUtils class or field makes this throw.
        last.setLong(null, 0);
    }

    /**
     * RxBus as a new start has it: screens that earlier tests left open, which a phone would have
     * destroyed (so unsubscribed), stop taking its events, such as WeChat's one-time sign-in code
     */
    public static void freshBus() throws ReflectiveOperationException {
        Field bus = RxBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // Subscribers of the old subject stay on it, so they get nothing posted from now on.
        bus.set(RxBus.getInstance(), new SerializedSubject<>(PublishSubject.create()));
    }

    /**
     * WeChat's answer as the WeChat app starts one of the app's callback screens with it: the answer's
     * bundle, with the checksum the SDK checks, made by the SDK's own routine
     */
    public static Intent fromWeChat(Class<? extends Activity> screen, BaseResp answer) {
        Bundle bundle = new Bundle();
        // The SDK reads the answer from these extras.
        answer.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The checksum is computed from content, SDK version and package; changing any of them
        // without recomputing makes the SDK reject the intent.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /** signs a seeded user in as the login screen leaves it: the token and the user stored */
    public static void signIn(ShopServer server, String phone) {
        // Skips the login screen; the phone must be one the server has seeded.
        ToKenUtil.saveToken(server.tokenFor(phone));
        UserinfoUtil.saveUserInfo(new Gson().fromJson(server.userJson(phone), UserInformation.class));
    }

    /** runs the main looper every 5 ms until the condition holds; fails after timeoutMs */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        waitUntil("condition", condition, timeoutMs);
    }

    public static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles first so callbacks posted to the main looper run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a result that arrives at the deadline still counts;
            // fail throws and ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + timeoutMs + " ms waiting for " + what);
            }
            try {
                // A real sleep gives background threads, such as network calls, time to post their
                // results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /**
     * runs the clock in 100 ms steps until the app starts another of its screens, then starts that one as
     * the phone would; null when none is started within ten seconds
     */
    public static Activity nextScreen() throws Exception {
        // 100 steps of 100 ms of looper time, i.e. ten seconds.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // intents for the system (such as a permission request) start no screen of the app
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start and resume, as the phone would for a started screen.
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return null;
    }

    /** a callback that keeps what came back, for waitUntil to watch */
    public static class Result<T> implements YRequestCallback<T> {
        public T data;
        /**
         * An Integer, so null means no failure came back.
         */
        public Integer failedCode;
        public String failedMsg;
        public Throwable exception;
        public boolean done;

        @Override
        public void onSuccess(T t) {
            data = t;
            done = true;
        }

        @Override
        public void onFailed(int code, String msg) {
            failedCode = code;
            failedMsg = msg;
            done = true;
        }

        @Override
        public void onException(Throwable throwable) {
            exception = throwable;
            done = true;
        }

        public Result<T> await() {
            // Waits five seconds; fields of callbacks that did not run stay null.
            waitUntil("a callback", () -> done, 5000);
            return this;
        }
    }
}
