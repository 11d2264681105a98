// Stand-in for Alipay's com.alipay.sdk.app.PayTask (Alipay's SDK is not served here).
// There is no Alipay app or cashier here: a payment answers resultStatus "6001" (用户中途取消)
// unless a test's own call to setResultStatus chose another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";
    private static volatile String memo = "用户中途取消";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the answer every later payV2 gives, e.g. "9000" for paid. */
    public static void setResultStatus(String status, String message) {
        resultStatus = status;
        memo = message;
    }

    /** Answers at once with resultStatus, result and memo, as Alipay's result map has them. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", memo);
        return result;
    }
}
