/*
 * Holds the three string entries of an Alipay pay answer map as read-only fields. The constructor
 * copies them once and the getters return them unchanged.
 */
package com.vellalia.sdk.pay.alipay;

import java.util.Map;

/**
 * Alipay's payV2 answer, read from the keys resultStatus, result and memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves every field null, just as a missing key does.
        if (rawResult == null) {
            return;
        }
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

    public String getMemo() {
        return memo;
    }
}
