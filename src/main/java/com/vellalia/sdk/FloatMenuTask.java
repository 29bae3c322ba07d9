/*
 * Holds an activity, float-menu parameters and a callback so the float menu is shown later, on
 * whichever thread runs this Runnable, through the shared FloatMenuManager instance; run passes
 * the stored values through unchanged.
 */
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.callback.LeyoFloatMenuItemCallback;
import com.vellalia.sdk.floats.FloatParam;
import com.vellalia.sdk.floats.FloatMenuManager;

class FloatMenuTask implements Runnable {

    final LeyoInfoVerify verifier;
    final Activity activity;
    final FloatParam param;
    final LeyoFloatMenuItemCallback callback;


    FloatMenuTask(LeyoInfoVerify verifier, Activity activity, FloatParam param, LeyoFloatMenuItemCallback callback) {
        this.verifier = verifier;
        this.activity = activity;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        FloatMenuManager.getInstance().show(activity, param, callback);
    }
}
