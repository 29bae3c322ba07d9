/*
 * Receives createOrder's result: the server's order id, or an error message.
 */
package com.vellalia.sdk.pay.callback;

public interface CreateOrderCallback {

    void onSucceed(String orderId);

    void onFailed(String msg);
}
