/*
 * Wraps the map returned by the payment SDK's synchronous pay call and copies out three keys; any
 * missing key leaves that field null.
 */
package com.elrolor.huidenglibrary.order.pay;

import java.util.Map;

/**
 * 支付宝 payV2 同步返回的结果：resultStatus（9000 成功，6001 取消……）、result、memo。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // rawResult must not be null, or the constructor throws NullPointerException.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Wrapping each value in braces keeps empty and null values visible, as {} and {null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
