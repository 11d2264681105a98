/*
 * Models one tab of an order-status filter: a display name, a numeric status code, a selected flag
 * and a count shown against it. The three static factories each build a new list whose first entry
 * has code 0 and starts selected. setData later copies per-status counts from an OrderHeadData
 * into such a list by matching codes, and getStatusIndex maps a code back to a list position.
 * Entries are mutable and held by reference, so counts and selection written into a list are seen
 * by every holder of that list.
 */
package com.elrolor.huidenglibrary.order.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderStatusBean {

    private String name;
    /**
     * Every factory sets this to 0; only setData or the setter changes it afterwards.
     */
    private int inSuspenseCount;
    /**
     * Code that setData and getStatusIndex match on. Codes 1 to 5 appear in both the buyer and the
     * after-sale lists, and nothing in the entry records which factory built its list.
     */
    private int status;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInSuspenseCount() {
        return inSuspenseCount;
    }

    public void setInSuspenseCount(int inSuspenseCount) {
        this.inSuspenseCount = inSuspenseCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public OrderStatusBean(String name, int status, boolean isSelect,int inSuspenseCount) {
        this.name = name;
        this.inSuspenseCount = inSuspenseCount;
        this.status = status;
        this.isSelect = isSelect;
    }

    /**
     * Scans in list order and returns the position of the first entry whose code equals status.
     * indexOf finds it by identity, since equals is not overridden. A null list, an empty list or
     * no match all return 0, which is also the first entry's index: code 9 in the customer list
     * gives 2, and code 7 there also gives 0.
     */
    public static int getStatusIndex(List<OrderStatusBean> list,int status){
        if (null != list && list.size() > 0){
            for (OrderStatusBean bean : list){
                if (bean.getStatus() == status){
                    return list.indexOf(bean);
                }
            }
        }

        return 0;
    }

    public static List<OrderStatusBean> createCustomerOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部", 0, true,0));
        list.add(new OrderStatusBean("待收货", 8, false,0));
        list.add(new OrderStatusBean("待送货", 9, false,0));
        return list;
    }

    public static List<OrderStatusBean> createBuerOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部", 0, true,0));
        list.add(new OrderStatusBean("待付款", 1, false,0));
        list.add(new OrderStatusBean("已付款", 2, false,0));
        list.add(new OrderStatusBean("待发货", 3, false,0));
        list.add(new OrderStatusBean("待收货", 4, false,0));
        list.add(new OrderStatusBean("已完成", 5, false,0));
        list.add(new OrderStatusBean("已关闭", 6, false,0));
        list.add(new OrderStatusBean("退款", 7, false,0));
        return list;
    }

    public static List<OrderStatusBean> createAfterOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部售后订单", 0, true,0));
        list.add(new OrderStatusBean("待审核", 1, false,0));
        list.add(new OrderStatusBean("待受理", 2, false,0));
        list.add(new OrderStatusBean("已受理", 3, false,0));
        list.add(new OrderStatusBean("已完成", 4, false,0));
        list.add(new OrderStatusBean("已关闭", 5, false,0));
        return list;
    }

    /**
     * Sets each entry's count from the OrderHeadData getter chosen by its code, 0 through 9, and
     * leaves entries with other codes unchanged. A null or empty list or null data returns at once
     * with no counts touched. Matching uses the code alone, so every list is filled from the same
     * code-to-getter table.
     */
    public static void setData(List<OrderStatusBean> list, OrderHeadData data){
        if (list == null || list.size() <= 0 || data == null)
            return;
        for (OrderStatusBean statusBean : list){
            switch (statusBean.getStatus()){
                case 0:
                    statusBean.setInSuspenseCount(data.getAll_());
                    break;
                case 1:
                    statusBean.setInSuspenseCount(data.getWait_pay_());
                    break;
                case 2:
                    statusBean.setInSuspenseCount(data.getHave_pay_());
                    break;
                case 3:
                    statusBean.setInSuspenseCount(data.getWait_send_());
                    break;
                case 4:
                    statusBean.setInSuspenseCount(data.getWait_take_());
                    break;
                case 5:
                    statusBean.setInSuspenseCount(data.getCompleted_());
                    break;
                case 6:
                    statusBean.setInSuspenseCount(data.getClosed_());
                    break;
                case 7:
                    statusBean.setInSuspenseCount(data.getRefund_());
                    break;
                case 8:
                    statusBean.setInSuspenseCount(data.getWait_service_take_());
                    break;
                case 9:
                    statusBean.setInSuspenseCount(data.getWait_service_send_());
                    break;
            }
        }
    }
}
