/*
 * Contract for a payment's outcome: success with ids, a failure message, or cancellation.
 */
package com.vellalia.sdk.pay.callback;

public interface LeyoPayCallback {

    void paySucceed(String orderId, String plafomProductId);

    void payFailed(String msg);

    void payCancel();
}
