/*
 * Creates the type-plus-payload event object sent on RxBus.
 */
package com.elrolor.yunshllibrary.rxbus;

/**
 * RxBus上传递的事件
 */
public class SubscriptionBean {

    /**
     * @param type    事件类型，由发送方和接收方约定
     * @param content 事件内容，可为null
     */
    public static RxBusSendBean createSendBean(int type, Object content) {
        RxBusSendBean bean = new RxBusSendBean();
        bean.type = type;
        bean.content = content;
        return bean;
    }

    public static class RxBusSendBean {
        /**
         * The fields are public and mutable; receivers branch on type and cast content themselves.
         */
        public int type;
        public Object content;
    }
}
