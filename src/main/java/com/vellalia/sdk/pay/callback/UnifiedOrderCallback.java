/*
 * Receives unifiedOrder's result: pay_type with the full data JSON, or an error message.
 */
package com.vellalia.sdk.pay.callback;

public interface UnifiedOrderCallback {

    void onSucceed(int payType, String data);

    void onFailed(String msg);
}
