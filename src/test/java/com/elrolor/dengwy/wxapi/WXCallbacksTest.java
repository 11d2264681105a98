package com.elrolor.dengwy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.oauth.tencent.WeChatLoginResultBean;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.server.ShopServer;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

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

    /** the intent WeChat starts a callback screen with: the reply's bundle, signed as the SDK checks it */
    private static Intent fromWeChat(Class<? extends Activity> screen, int command, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx";
        Intent intent = new Intent().setClassName("com.elrolor.dengwy", screen.getName()).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D41)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x27000D41, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
        return intent;
    }

    @Test
    public void loginResultGoesOnRxBusAndTheScreenCloses() {
        final List<Object> sent = new ArrayList<>();
        Subscription s = RxBus.getInstance().toObserverable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(bean -> sent.add(bean.content));
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code-7";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 1, ok)).setup().get();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 1, cancelled)).setup();
        s.unsubscribe();

        assertTrue(entry.isFinishing());
        assertEquals(2, sent.size());
        assertEquals(WeChatLoginResultBean.TYPE.SUCCESS, ((WeChatLoginResultBean) sent.get(0)).type);
        assertEquals("wx-code-7", ((WeChatLoginResultBean) sent.get(0)).code);
        assertEquals(WeChatLoginResultBean.TYPE.CANCEL, ((WeChatLoginResultBean) sent.get(1)).type);
    }

    @Test
    public void sharedResultEarnsPointsOnlyForASignedInUser() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 2, shared)).setup().get();
        assertTrue(entry.isFinishing());
        TestSupport.waitUntil(() -> true, 200);
        assertEquals(0, server.sharePoints("13800000001"));

        TestSupport.signIn(server, "13800000001");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 2, shared)).setup();
        TestSupport.waitUntil("points for the share", () -> server.sharePoints("13800000001") > 0, 5000);
    }

    @Test
    public void payResultReachesPayManagerAfterTheScreenCloses() {
        final List<String> results = new ArrayList<>();
        PayManager.getInstance().addPayResultListener(new PayManager.PayResultListener() {
            @Override
            public void paySuccess(long id) {
                results.add("paid " + id);
            }

            @Override
            public void payFail(int status, String msg) {
                results.add(status + " " + msg);
            }
        });
        for (int code : new int[]{0, -2, -1}) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, 5, resp)).setup().get();
            assertTrue(pay.isFinishing());
        }
        assertEquals(0, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("paid 0", results.get(0));
        assertEquals("-100 支付取消", results.get(1));
        assertEquals("0 支付失败", results.get(2));
    }
}
