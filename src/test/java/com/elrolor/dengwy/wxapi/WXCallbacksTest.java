package com.elrolor.dengwy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.order.pay.PayManager;
import com.elrolor.server.ShopServer;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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
    public void sharedResultAsksPointsOnlyForASignedInUser() {
        String points = "/api/v1/buyer/goods/getScoreByShareGoods";
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 2, shared)).setup().get();
        assertTrue(entry.isFinishing());
        TestSupport.waitUntil(() -> true, 200);
        assertNull(server.lastRequest(points));

        TestSupport.signIn(server, "13800000001");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 2, shared)).setup();
        TestSupport.waitUntil("the share reported", () -> server.lastRequest(points) != null, 5000);
        assertEquals("13800000001", server.userOf(server.lastRequest(points).getHeader("elrolor_token")));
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
        // the id is the order PayManager last kept, if any
        assertTrue(results.get(0).startsWith("paid "));
        assertEquals("-100 支付取消", results.get(1));
        assertEquals("0 支付失败", results.get(2));
    }
}
