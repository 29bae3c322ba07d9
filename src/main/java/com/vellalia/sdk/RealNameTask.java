/*
 * Holds an activity, an app id and a callback so that real-name verification starts later, on
 * whichever thread runs this Runnable, through the shared RealNameManager instance; run forwards
 * the stored values unchanged.
 */
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.authentication.RealNameManager;
import com.vellalia.sdk.callback.LeyoRealNameInfoCallback;

class RealNameTask implements Runnable {

    final LeyoInfoVerify verifier;
    final Activity activity;
    final String appId;
    final LeyoRealNameInfoCallback callback;


    RealNameTask(LeyoInfoVerify verifier, Activity activity, String appId, LeyoRealNameInfoCallback callback) {
        this.verifier = verifier;
        this.activity = activity;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public void run() {
        RealNameManager.getInstance().start(activity, appId, callback);
    }
}
