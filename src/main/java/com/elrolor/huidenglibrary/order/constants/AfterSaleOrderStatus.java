/*
 * Holds the integer codes for an after-sale order's status; AfterSaleOrderBean maps them to
 * display text and treats 41 and 999 as finished.
 */
package com.elrolor.huidenglibrary.order.constants;

public class AfterSaleOrderStatus {

    //待审核
    public static final int STATUS_WAIT_REVIEW = 1;
    //待受理
    public static final int STATUS_WAIT_ACCEPT = 21;
    //已受理
    public static final int STATUS_ACCEPTED = 31;
    //已完成
    public static final int STATUS_FINISH = 41;
    //已关闭
    public static final int STATUS_CLOSE = 999;

}
