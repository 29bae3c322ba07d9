/*
 * Callback that receives an order's status code, message and order id together.
 */
package com.vellalia.sdk.pay.callback;

/**
 * Order state from checkOrder: 1 paid, 5 cancelled, anything else failed.
 */
public interface OrderResultCallback {

    void orderResult(int status, String msg, String orderId);
}
