package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK: no payment can be made here, so payV2 answers unpaid
 * (resultStatus "4000", payment failed) in the SDK's result format (resultStatus, result, memo).
 * Only a test's own call (answerNext) sets a different answer, for the next payment alone.
 * lastOrderInfo() tells what the app asked to pay.
 */
public class PayTask {
    private static Map<String, String> nextAnswer;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends, as the SDK does; here it ends at once. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            Map<String, String> answer = nextAnswer;
            nextAnswer = null;
            if (answer != null) {
                return new HashMap<>(answer);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available here: not paid");
        return result;
    }

    public static synchronized void answerNext(Map<String, String> result) {
        nextAnswer = result;
    }

    public static synchronized String lastOrderInfo() {
        return lastOrderInfo;
    }
}
