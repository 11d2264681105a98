package com.elrolor.huideng.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.TestSupport;
import com.elrolor.huideng.R;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRemarkActivityTest {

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
    public void remarkJoinsTheOrderTrack() throws Exception {
        Activity detail = OrderDetailActivityTest.open(false, 9003, "待收货");
        detail.findViewById(R.id.ll_write_remark).performClick();
        Activity remark = TestSupport.nextScreen();
        assertTrue(remark instanceof OrderRemarkActivity);

        remark.findViewById(R.id.tv_submit).performClick();
        OrderDetailActivityTest.waitToast("请输入备注内容");
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.edt_content)).setText("放在门卫处即可");
        remark.findViewById(R.id.tv_submit).performClick();
        OrderDetailActivityTest.waitToast("备注成功");
        assertTrue(remark.isFinishing());

        Activity again = OrderDetailActivityTest.open(false, 9003, "待收货");
        ListView track = again.findViewById(R.id.lv_logistics_track);
        assertEquals(2, track.getAdapter().getCount());
        TextView content = track.getAdapter().getView(1, null, track).findViewById(R.id.tv_content);
        assertEquals("放在门卫处即可", content.getText().toString());
    }
}
