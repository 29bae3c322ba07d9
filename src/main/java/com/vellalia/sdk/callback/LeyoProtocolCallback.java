/*
 * The two outcomes of the protocol dialog started by LeyoInfoVerify.showProtocol.
 */
package com.vellalia.sdk.callback;

public interface LeyoProtocolCallback {

    void onAccept();

    void onReject();
}
