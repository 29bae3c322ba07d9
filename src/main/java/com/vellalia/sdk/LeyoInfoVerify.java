/*
 * Sends three UI features through one lazily created singleton: the protocol dialog, the real-name
 * check and the float menu. Each call wraps its arguments in a task and hands that task to the
 * activity's UI thread.
 */
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.callback.LeyoFloatMenuItemCallback;
import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.callback.LeyoRealNameInfoCallback;
import com.vellalia.sdk.floats.FloatParam;
import com.vellalia.sdk.protocol.ProtocolParam;

/**
 * Protocol dialog, real-name check and float menu. Each call runs its task on the activity's UI
 * thread.
 */
public class LeyoInfoVerify {
    private static volatile LeyoInfoVerify instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two racing threads from each making
     * one.
     */
    public static LeyoInfoVerify getInstance() {
        if (instance == null) {
            synchronized (LeyoInfoVerify.class) {
                if (instance == null) {
                    instance = new LeyoInfoVerify();
                }
            }
        }
        return instance;
    }

    public void showProtocol(Activity activity, ProtocolParam param, LeyoProtocolCallback callback) {
        activity.runOnUiThread(new ProtocolTask(this, activity, param, callback));
    }

    public void checkRealName(Activity activity, String appId, LeyoRealNameInfoCallback callback) {
        activity.runOnUiThread(new RealNameTask(this, activity, appId, callback));
    }

    public void showFloatMenu(Activity activity, FloatParam param, LeyoFloatMenuItemCallback callback) {
        activity.runOnUiThread(new FloatMenuTask(this, activity, param, callback));
    }
}
