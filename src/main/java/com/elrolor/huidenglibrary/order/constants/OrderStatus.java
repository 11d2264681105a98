/*
 * Groups integer and text constants for orders: order-list types, status codes for group, score
 * and buyer orders, index values for buyer and customer-service statuses, and the labels for order
 * action buttons. Codes repeat across groups; for example, 21 is both SCORE_ORDER_SEND and
 * BUYER_STATUS_PAYED. A number therefore only has meaning together with the group it came from.
 */
package com.elrolor.huidenglibrary.order.constants;

public class OrderStatus {

    public static final int TYPE_MY_ORDER = 0;
    public static final int TYPE_CUSTOMER_ORDER = 1;
    public static final int TYPE_GROUP_ORDER = 2;

    //拼团订单状态
    public static final int GROUP_STATUS_ALL = 0;//无订单状态时
    /**
     * The values are not in flow order: waiting for a group is 11 while group success is 10, and
     * failure is 81.
     */
    public static final int GROUP_STATUS_WAIT_GROUP = 11;//待成团
    public static final int GROUP_STATUS_GROUP_SUCCESS = 10;//已成团
    public static final int GROUP_STATUS_GROUP_FAIL = 81;//拼团失败

    //积分订单状态
    public static final int SCORE_ORDER_ALL = 0;
    public static final int SCORE_ODRER_WAIT_SEND = 1;
    public static final int SCORE_ORDER_SEND = 21;

    //买家状态
    public static final int BUYER_STATUS_WAIT_PAY = 1;
    /**
     * Group-buy codes 19 and 20 sit just below BUYER_STATUS_PAYED (21); the list is not sorted,
     * since 38 and 39 are declared after 999.
     */
    public static final int BUYER_STATUS_WAIT_GROUP = 20;
    public static final int BUYER_STATUS_GROUP_BUY = 19;
    public static final int BUYER_STATUS_PAYED = 21;
    public static final int BUYER_STATUS_WAIT_SEND = 31;
    public static final int BUYER_STATUS_SEND_PART = 36;
    public static final int BUYER_STATUS_TO_BE_RECEIVED = 41;
    public static final int BUYER_STATUS_FINISH = 51;
    public static final int BUYER_STATUS_TO_BE_REFUNDED = 71;
    public static final int BUYER_STATUS_REFUNDED = 81;
    public static final int BUYER_STATUS_CLOSED = 999;
    public static final int BUYER_STATUS_WAIT_SERVICES_RCV = 38;
    public static final int BUYER_STATUS_WAIT_SERVICES_SEND = 39;

    //买家订单状态Index
    public static final int BUYER_STATUS_INDEX_ALL = 0;
    /**
     * Index values differ from the status codes above: BUYER_STATUS_INDEX_FINISH is 5 while
     * BUYER_STATUS_FINISH is 51, so one set cannot stand in for the other; 8 and 9 are skipped
     * before COMMENT at 10.
     */
    public static final int BUYER_STATUS_INDEX_WAIT_PAY = 1;
    public static final int BUYER_STATUS_INDEX_PAYED = 2;
    public static final int BUYER_STATUS_INDEX_WAIT_SEND = 3;
    public static final int BUYER_STATUS_INDEX_TO_BE_RECEIVED = 4;
    public static final int BUYER_STATUS_INDEX_FINISH = 5;
    public static final int BUYER_STATUS_INDEX_CLOSED = 6;
    public static final int BUYER_STATUS_INDEX_REFUNDED = 7;
    public static final int BUYER_STATUS_INDEX_COMMENT = 10;

    //客服订单状态
    public static final int CUSTOMER_STATUS_INDEX_ALL = 0;
    public static final int CUSTOMER_STATUS_INDEX_WAIT_PAY = 1;
    public static final int CUSTOMER_STATUS_INDEX_PAYED = 2;
    public static final int CUSTOMER_STATUS_INDEX_WAIT_SEND = 3;
    public static final int CUSTOMER_STATUS_INDEX_TO_BE_RECEIVED = 4;
    public static final int CUSTOMER_STATUS_INDEX_FINISH = 5;
    public static final int CUSTOMER_STATUS_INDEX_CLOSED = 6;
    public static final int CUSTOMER_STATUS_INDEX_REFUNDED = 7;
    /**
     * Customer-service indices 0 to 7 use the same numbers and order as the buyer indices, adding
     * 8 and 9 for the service receive and send states.
     */
    public static final int CUSTOMER_STATUS_INDEX_SERVICES_RCV = 8;
    public static final int CUSTOMER_STATUS_INDEX_SERVICES_SEND = 9;

    //订单功能按钮文字
    public static final String STR_STATUS_PAY = "去付款";
    /**
     * These labels are plain Chinese string literals, so any change to them alters the displayed
     * button text directly.
     */
    public static final String STR_STATUS_CANCLE = "取消订单";
    public static final String STR_STATUS_CONFIRM_RECEIVE = "确认收货";
    public static final String STR_STATUS_DELAY_RECEIVE = "延长收货";
    public static final String STR_STATUS_APPLY_AFTER_SALE = "申请售后";
    public static final String STR_STATUS_APPLY_REFUND = "申请退款";
    public static final String STR_STATUS_COMMENT = "评价";
    public static final String STR_STATUS_DEL = "删除订单";

    public static final String STR_STATUS_CUSTOMER_SERVICE_SEND = "发货";
    public static final String STR_STATUS_CUSTOMER_SERVICE_RECEIVE = "收货";

}
