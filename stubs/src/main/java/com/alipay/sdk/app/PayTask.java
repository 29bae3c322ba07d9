package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask: no Alipay app or account is here, so every payment answers
 * unpaid (6001, cancelled by the user) unless a test's own call set another status.
 */
public class PayTask {

    private static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status that the next payments answer.
     */
    public static void setResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Returns at once, ignoring both arguments; Alipay's payV2 blocks while its checkout runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(nextResultStatus) ? "用户中途取消" : "");
        return result;
    }
}
