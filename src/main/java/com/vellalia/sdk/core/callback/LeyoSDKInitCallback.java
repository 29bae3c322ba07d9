/*
 * QdSdk passes on only the real-name type from this to its LeyoInitCallback.
 */
package com.vellalia.sdk.core.callback;

/**
 * Init result and the server's real-name type (1 when it is not known).
 */
public interface LeyoSDKInitCallback {

    void onInitialized(boolean initCode, int realNameType);
}
