// Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by any registry here), written from
// the app's callers. There is no Alipay here: every payment answers unpaid, whatever the order, setting or date.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as Alipay does when the user leaves the payment: resultStatus "6001", no result.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未付款");
        return result;
    }
}
