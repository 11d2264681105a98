/*
 * Opens the detail of completed order 9004, checks which receipt voucher slots it shows, and opens
 * the second voucher. The voucher screen gets the image address in its "url" extra and asks the
 * server for an 800-sized copy of it.
 */
package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoucherDetailActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void receiptVouchersOpenOneByOne() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9004, "已完成");
        // Order 9004 has two vouchers, so the area and the second slot show and the third stays
        // hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_rcv_token_area).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_rcv_second).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_rcv_three).getVisibility());

        detail.findViewById(R.id.rl_rcv_second).performClick();
        Activity voucher = TestSupport.nextScreen();
        assertTrue(voucher instanceof VoucherDetailActivity);
        assertTrue(voucher.getIntent().getStringExtra("url").endsWith("/img/voucher/9004-2.png"));
        // The screen appends "_800" to the address it was given, so the test waits for that
        // request on the server.
        TestSupport.waitUntil("image requested", () -> server.lastRequest("/img/voucher/9004-2.png_800") != null, 5000);
        voucher.findViewById(R.id.btn_close).performClick();
        assertTrue(voucher.isFinishing());
    }
}
