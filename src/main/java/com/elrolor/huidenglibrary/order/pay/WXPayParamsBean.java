/*
 * Carries the payment parameters returned by the server. Its private fields have only getters, so
 * they are filled by reflection from the response, and callers copy them into the payment request.
 */
package com.elrolor.huidenglibrary.order.pay;

/**
 * 服务端生成的微信支付参数，原样填入 PayReq
 */
public class WXPayParamsBean {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
