/*
 * Single-method callback; the implementer branches on one integer pay-way code.
 */
package com.vellalia.sdk.pay.callback;

/**
 * Pay way from the server: 0 both methods, 1 WeChat, 2 Alipay, -1 none.
 */
public interface GetPayWayCallback {

    void onResult(int payWay);
}
