/*
 * Single-method callback; the implementer branches on one integer dialog code.
 */
package com.vellalia.sdk.pay.callback;

/**
 * The pay dialog's choice: 2 Alipay, 7 WeChat, 0 closed.
 */
public interface PayDialogCallback {

    void onPayOperation(int operation);
}
