// Stand-in for the Alipay SDK's PayTask (payment SDK that can't run here); a plain stand-in that never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through Alipay. No Alipay client or cashier can run here, so every payment ends
 * unpaid, answered as a payment the payer cancelled (resultStatus 6001) with an empty result.
 * Like the real call it must not run on the main thread; it returns at once.
 */
public class PayTask {
    private static final String STATUS_CANCELLED = "6001";
    private static final String MEMO = "payment cancelled: Alipay is not available";

    /** The activity the cashier would be shown over. */
    public PayTask(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
    }

    /** The result as a map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }

    /** The same result in the string form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={" + MEMO + "};result={}";
    }
}
