/*
 * LeyoSDK.login and QdSdk.leyoLogin pass this unchanged to the game-server login.
 */
package com.vellalia.sdk.core.login.callback;

/**
 * Game-server login result: the user id, or the failure message.
 */
public interface LeyoLoginCallback {

    void onLoginSuccess(String userId);

    void onLoginFailed(String errorMsg);
}
