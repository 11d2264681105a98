/*
 * Checks the order rules that OrderService reports from the server. These cover keyword and filter
 * results, the status counts in the list head, and refusals for actions in the wrong state or on
 * another user's orders. They also cover the limits on after-sale and refund applications. A
 * refusal arrives as failedMsg with the server's text and a success as data. setUp signs in the
 * first test user; one test switches user partway.
 */
package com.elrolor.huidenglibrary.order;

import static org.junit.Assert.assertEquals;

import com.elrolor.TestSupport;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.order.entity.ApplyForSaleParams;
import com.elrolor.huidenglibrary.order.entity.GoodsItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.RefundApplyParams;
import com.elrolor.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** the rules the order screens rest on, as the stand-in keeps them and the service reports them */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    private ShopServer server;
    private OrderService orders;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000001");
        orders = HDSDK.getService(OrderService.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The type is inferred from the assignment, so r = result() gives each call a fresh Result and
     * an earlier outcome is never read again.
     */
    private static <T> TestSupport.Result<T> result() {
        return new TestSupport.Result<>();
    }

    @Test
    public void listsFilterByKeywordAndCountByStatus() {
        TestSupport.Result<PageDataBean> lamps = result();
        // The keyword matches four orders, returned in ascending id order 9001, 9003, 9005, 9009.
        orders.getReflashOrders(0, 0, "吊灯", lamps);
        List<Long> ids = new ArrayList<>();
        for (Object o : lamps.await().data.getDatas()) ids.add(((OrderItemBean) o).getId_());
        assertEquals(java.util.Arrays.asList(9001L, 9003L, 9005L, 9009L), ids);
        // The head reports all 7 orders while only 4 match the keyword, so the counts ignore the
        // keyword filter.
        OrderHeadData head = (OrderHeadData) lamps.data.getHeadData();
        assertEquals(7, head.getAll_());
        assertEquals(1, head.getWait_pay_());
        assertEquals(1, head.getWait_send_());

        TestSupport.Result<PageDataBean> customers = result();
        // With an empty keyword and the other two arguments set, one order remains, 9008.
        orders.getReflashOrders(1, 9, "", customers);
        assertEquals(1, customers.await().data.getDatas().size());
        assertEquals(9008, ((OrderItemBean) customers.data.getDatas().get(0)).getId_());
    }

    @Test
    public void actionsOutOfTurnOrOnOthersOrdersAreRefused() {
        TestSupport.Result<OrderItemBean> r = result();
        // 9002 is paid, so cancel is refused. The next lines refuse delete on 9002 because it is
        // unfinished, confirm on 9001, and prolong on 9002, since neither is awaiting receipt.
        orders.cancelOrder(9002, r);
        assertEquals("订单已付款，不能取消", r.await().failedMsg);
        orders.delOrder(9002, r = result());
        assertEquals("订单未结束，不能删除", r.await().failedMsg);
        orders.confirmGoodsReceipt(9001, r = result());
        assertEquals("订单不在待收货状态", r.await().failedMsg);
        orders.prolongReceipt(9002, r = result());
        assertEquals("订单不在待收货状态", r.await().failedMsg);
        TestSupport.Result<Object> step = result();
        // finishSend on 9007, with null for its second argument, is refused because the order's
        // state has changed.
        orders.finishSend(9007, null, "已完成送货", step);
        assertEquals("订单状态已改变", step.await().failedMsg);

        // Under the second user, the first user's orders are reported as not existing rather than
        // forbidden, for detail and for cancel alike.
        TestSupport.signIn(server, "13800000002");
        orders.getOrderDetail(0, 9001, r = result());
        assertEquals("订单不存在", r.await().failedMsg);
        orders.cancelOrder(9001, r = result());
        assertEquals("订单不存在", r.await().failedMsg);
    }

    /**
     * Sets only the id and the chosen count, the two fields the after-sale and refund checks read
     * here.
     */
    private static GoodsItemBean goods(long id, int count) {
        GoodsItemBean g = new GoodsItemBean();
        g.setId_(id);
        g.setSelectedCount(count);
        return g;
    }

    @Test
    public void afterSaleAndRefundKeepTheirLimits() {
        ApplyForSaleParams again = new ApplyForSaleParams();
        again.setOrderId(9004);
        again.setGoodsBean(goods(90042, 1));
        again.setType("补配件");
        again.setProblem("还是少螺丝");
        TestSupport.Result<Object> r = result();
        orders.applyForSale(again, r);
        // Item 90042 of order 9004 already has an after-sale case, so a second one is refused.
        assertEquals("该商品已在售后中", r.await().failedMsg);
        // The same params are reused with order 9001 and its item, and the order itself is
        // refused.
        again.setOrderId(9001);
        again.setGoodsBean(goods(90011, 1));
        orders.applyForSale(again, r = result());
        assertEquals("该订单不能申请售后", r.await().failedMsg);

        RefundApplyParams refund = new RefundApplyParams();
        refund.setOrderId(9002);
        refund.setRefundType(3);
        refund.setReason("下错单了");
        refund.setItemList(Collections.singletonList(goods(90021, 2)));
        // The selected total for the two units is 398, so 398.01 is over by one cent and refused,
        // while 398 passes the amount check.
        refund.setAmount(398.01);
        TestSupport.Result<OrderItemBean> o = result();
        orders.applyRefund(refund, o);
        assertEquals("退款金额不能超过选中商品总金额", o.await().failedMsg);
        refund.setAmount(398);
        orders.applyRefund(refund, o = result());
        // Refund type 3 also needs a card number, so the application is refused until one is set.
        assertEquals("请输入银行卡号", o.await().failedMsg);
        refund.setCardNumber("6222000011112222");
        orders.applyRefund(refund, o = result());
        // With amount and card accepted, the returned order has status 71.
        assertEquals(71, o.await().data.getStatus_());
        orders.applyRefund(refund, o = result());
        // Applying again is refused because the order can no longer take a refund.
        assertEquals("该订单不能申请退款", o.await().failedMsg);
    }
}
