/*
 * Checks points redemption through createScoreOrder. Refusals for a gift off the shelf, a count
 * above stock, or null params must leave the balance untouched. A successful redemption must take
 * its total from the user's points and show in the list queried afterwards. redeem() builds the
 * params with fixed taker details and waits for the outcome.
 */
package com.elrolor.huidenglibrary.order;

import static org.junit.Assert.assertEquals;

import com.elrolor.TestSupport;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreOrderTest {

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

    /**
     * Fills only the gift id, the count and the taker's name and phone.
     */
    private static TestSupport.Result<OrderItemBean> redeem(long gift, int count) {
        OrderCreateParamsBean params = new OrderCreateParamsBean();
        params.setGoods_id_(gift);
        params.setCount_(count);
        params.setTaker_name_("王小明");
        params.setTaker_phone_("13800000001");
        TestSupport.Result<OrderItemBean> r = new TestSupport.Result<>();
        HDSDK.getService(OrderService.class).createScoreOrder(params, r);
        return r.await();
    }

    @Test
    public void giftsOffTheShelfOrOutOfStockAreRefusedAndTakeNoPoints() {
        assertEquals("礼品已下架", redeem(3, 1).failedMsg);
        // 11 of gift 2 exceeds its stock, while one of the same gift succeeds below.
        assertEquals("库存不足", redeem(2, 11).failedMsg);
        TestSupport.Result<OrderItemBean> none = new TestSupport.Result<>();
        HDSDK.getService(OrderService.class).createScoreOrder(null, none);
        assertEquals("参数错误", none.await().failedMsg);
        // After three refusals the balance is still 1200.
        assertEquals(1200, server.score("13800000001"));

        // The order totals 1000 points, and 1200 − 1000 leaves 200 on the server.
        assertEquals(1000, redeem(2, 1).data.getScore_total_());
        assertEquals(200, server.score("13800000001"));
        TestSupport.Result<OrderPageDataBean> waiting = new TestSupport.Result<>();
        HDSDK.getService(OrderService.class).searchScoreOrderList(1, 1, waiting);
        // The list queried with (1, 1) then holds two orders.
        assertEquals(2, waiting.await().data.getPdList().size());
    }
}
