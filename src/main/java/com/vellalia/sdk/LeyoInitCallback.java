/*
 * Carries the real-name type from the SDK's init result to the listener set on QdSdk.
 */
package com.vellalia.sdk;

/**
 * Init result for Unity's bridge: the server's real-name type.
 */
public interface LeyoInitCallback {

    void onInitResult(int realNameType);
}
