/*
 * Holds, for one light-source type, how many the order needs and how many have been picked so far;
 * the setters do no checks, so either count can be set to any int.
 */
package com.elrolor.huidenglibrary.order.entity;

/**
 * 某一类光源的需求：订单中需要的数量和已选的数量
 */
public class LightSouceBean {
    private String type;
    private int needCount;
    private int currentCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }
}
