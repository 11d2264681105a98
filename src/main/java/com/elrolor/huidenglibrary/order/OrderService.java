/*
 * Declares the order operations a client can request: listing and paging orders, creating and
 * paying for orders, receipt and shipping steps, after-sale and refund handling, and group-buy
 * details. Every void method hands its result to a YRequestCallback instead of returning it, so
 * callers continue their work inside the callback. Paging is split two ways. getMoreOrders and
 * getReflashOrders keep the page number inside the implementation and report it through
 * getCurPage. The group, score and after-sale list calls take the page from the caller.
 */
package com.elrolor.huidenglibrary.order;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.order.entity.AfterSaleOrderBean;
import com.elrolor.huidenglibrary.order.entity.ApplyForSaleParams;
import com.elrolor.huidenglibrary.order.entity.GroupOrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.huidenglibrary.order.entity.OrderItemBean;
import com.elrolor.huidenglibrary.order.entity.OrderLogBean;
import com.elrolor.huidenglibrary.order.entity.OrderPageDataBean;
import com.elrolor.huidenglibrary.order.entity.RefundApplyParams;

import java.util.List;

public interface OrderService {

    /**
     * Interface fields are implicitly public static final, so this value is one shared constant
     * for every implementation and caller.
     */
    int PAGE_SIZE = 30;

    /**
     * Page last loaded by getMoreOrders or getReflashOrders (a refresh resets it to 1 before its
     * request), so callers can tell a first load from a load-more.
     */
    int getCurPage();

    /**
     * Has no page argument; the page comes from paging state inside the implementation that it
     * shares with getReflashOrders and getCurPage.
     */
    void getMoreOrders(int mallType,int status, String keyword, YRequestCallback<PageDataBean> callback);


    /**
     * Unlike getMoreOrders, the caller supplies both page and pageSize here, and status is passed
     * as a String rather than an int code.
     */
    void getGroupOrderList(int page, int pageSize,String status, YRequestCallback<GroupOrderPageDataBean> callback);

    /**
     * Takes a page but no page size, so the size is left to the implementation.
     */
    void searchScoreOrderList(int status, int page, YRequestCallback<OrderPageDataBean> callback);

    void getReflashOrders(int mallType,int status, String keyword, YRequestCallback<PageDataBean> callback);

    void getOrderDetail(int type, long id, YRequestCallback<OrderItemBean> callback);

    void getById(long orderId, YRequestCallback<OrderItemBean> callback);

    void getOrderTakerById(long orderId, YRequestCallback<OrderItemBean> callback);

    void createOrder(OrderCreateParamsBean bean, YRequestCallback<OrderItemBean> callback);

    void confirmReceipt(long orderId, YRequestCallback<OrderItemBean> callback);

    void buildShareUrl(String shareId, YRequestCallback<String> callback);

    void finishReceipt(long orderId, String remark, String attachment, YRequestCallback<Object> callback);

    void saveGoodsEvaluate(CommentBean commentBean, YRequestCallback<CommentBean> callback);

    /**
     * The callback is a raw YRequestCallback, so this signature does not fix its result type;
     * addOrderRemark is declared the same way.
     */
    void applyForSale(ApplyForSaleParams bean, YRequestCallback callback);

    void cancelOrder(long orderId, YRequestCallback<OrderItemBean> callback);

    void confirmGoodsReceipt(long orderId, YRequestCallback<OrderItemBean> callback);

    void delOrder(long orderId, YRequestCallback<OrderItemBean> callback);

    void updateInsideRemark(long orderId, String insideRemark, YRequestCallback<String> callback);

    void prolongReceipt(long orderId, YRequestCallback<OrderItemBean> callback);

    void finishSend(long orderId, String expressCompany, String expressNo, YRequestCallback<Object> callback);

    void saveAttachment(long orderId, String attachmentName, String attachmentUrl, YRequestCallback<Object> callback);

    void createScoreOrder(OrderCreateParamsBean bean, YRequestCallback<OrderItemBean> callback);

    void getGroupDetail(long groupId, YRequestCallback<GroupOpenBean> callback);

    void getGroupDetailByOrder(long groupId, YRequestCallback<GroupOpenBean> callback);

    void payByWallet(long orderId, String passWord, YRequestCallback<OrderItemBean> callback);

    void createNormalOrder(OrderCreateParamsBean bean, YRequestCallback<OrderItemBean> callback);

    void getLogisticInfo(String expressCompany, String expressNo, YRequestCallback<String> callback);

    void applyRefund(RefundApplyParams bean, YRequestCallback<OrderItemBean> callback);

    void addOrderRemark(long orderId, String type, String remark, YRequestCallback callback);

    /**
     * Two overloads: this one also filters by status and codeCardNum, while the one below takes
     * only the page.
     */
    void getAfterSaleOrderList(int status, int currentPage, String codeCardNum, YRequestCallback<PageDataBean<AfterSaleOrderBean>> callback);

    void getAfterSaleOrderList(int currentPage, YRequestCallback<PageDataBean<AfterSaleOrderBean>> callback);

    void getAfterSaleOrderDetail(long afterSaleItemId, YRequestCallback<AfterSaleOrderBean> callback);

    void addAfterSaleOrderRemark(long itemId, String text, YRequestCallback<List<OrderLogBean>> callback);

    void finishAfterSale(long itemId, YRequestCallback<AfterSaleOrderBean> callback);

    void createTypeOrder(OrderCreateParamsBean params, YRequestCallback<OrderItemBean> callback);
}
