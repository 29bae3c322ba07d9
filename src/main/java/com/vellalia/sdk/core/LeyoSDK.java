/*
 * Thin singleton facade with no state of its own: initSDK unpacks LeyoInitParam into the core's
 * arguments, and login passes straight to the game-server login.
 */
package com.vellalia.sdk.core;

import android.app.Activity;

import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;

/**
 * Entry point for games: init and game-server login.
 */
public class LeyoSDK {
    private static volatile LeyoSDK instance;

    public static LeyoSDK getInstance() {
        if (instance == null) {
            synchronized (LeyoSDK.class) {
                if (instance == null) {
                    instance = new LeyoSDK();
                }
            }
        }
        return instance;
    }

    public void initSDK(Activity activity, LeyoInitParam param, LeyoSDKInitCallback callback) {
        // These fields come from the builder unchecked, so any unset one arrives here as null.
        LeyoCore.getInstance().initSDK(activity, param.leyoAppid, param.did, param.channel, callback);
    }

    public void login(int realNameType, LeyoLoginCallback callback) {
        LeyoGameServerLogin.getInstance().login(realNameType, callback);
    }
}
