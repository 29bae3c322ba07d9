/*
 * Single-method callback that hands over the order list as unparsed JSON text.
 */
package com.vellalia.sdk.pay.callback;

/**
 * Paid, unconsumed orders as JSON text: {"data":[...]}.
 */
public interface LeyoQueryOrderCallback {

    void onResult(String result);
}
