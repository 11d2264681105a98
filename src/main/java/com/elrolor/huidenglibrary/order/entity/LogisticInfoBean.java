/*
 * Read-only shape of a tracking lookup response: a body holding a list of entries, each with a
 * time string and a description. There are no setters or constructors, so the fields can only be
 * filled by reflection, such as by a JSON mapper matching these field names.
 */
package com.elrolor.huidenglibrary.order.entity;

import java.util.List;

/**
 * 物流查询结果：showapi_res_body.data 为轨迹列表，最新的在前
 */
public class LogisticInfoBean {

    private ShowapiResBodyBean showapi_res_body;

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBodyBean {
        /**
         * Never initialized here, so it stays null when the response carries no data list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条轨迹：时间和描述
         */
        public static class DataBean {
            private String time;
            private String context;

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
