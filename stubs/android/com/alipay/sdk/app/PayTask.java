// Stand-in for Alipay's com.alipay.sdk.app.PayTask (Alipay's SDK is not served here).
// There is no Alipay app or cashier here: a payment answers unpaid, resultStatus "6001" (用户中途取消).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once with resultStatus, result and memo, as Alipay's result map has them. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
