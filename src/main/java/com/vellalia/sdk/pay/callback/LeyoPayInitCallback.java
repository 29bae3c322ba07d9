/*
 * Reports whether payment setup succeeded, with a message on failure.
 */
package com.vellalia.sdk.pay.callback;

public interface LeyoPayInitCallback {

    void onInitSucceed();

    void onInitFailed(String msg);
}
