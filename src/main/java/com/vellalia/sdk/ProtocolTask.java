package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.protocol.ProtocolParam;
import com.vellalia.sdk.protocol.ProtocolManager;

/**
 * Deferred protocol display. It keeps its arguments so show runs later, on whatever thread
 * executes this Runnable.
 */
class ProtocolTask implements Runnable {

    final LeyoInfoVerify verifier;
    final Activity activity;
    final ProtocolParam param;
    final LeyoProtocolCallback callback;


    ProtocolTask(LeyoInfoVerify verifier, Activity activity, ProtocolParam param, LeyoProtocolCallback callback) {
        this.verifier = verifier;
        this.activity = activity;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProtocolManager.getInstance().show(activity, param, callback);
    }
}
