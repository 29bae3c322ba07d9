/*
 * Application class for the pay test app. It turns on LeyoCore debug mode and registers a
 * lifecycle listener that logs activity transitions.
 */
package com.vellalia.sdk.pay.test;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

public class LeyoPayTestApplication extends Application {
    /**
     * Logs create, start, resume, pause and stop for every activity in the process. Save-state and
     * destroy events are received but not logged.
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LeyoLogUtil.logV("mLifecycleCallbacks onActivityCreated: " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LeyoLogUtil.logV("mLifecycleCallbacks onActivityStarted: " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LeyoLogUtil.logV("mLifecycleCallbacks onActivityResumed: " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LeyoLogUtil.logV("mLifecycleCallbacks onActivityPaused: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LeyoLogUtil.logV("mLifecycleCallbacks onActivityStopped: " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();

        LeyoCore.getInstance().setDebug(true);
        // Registered in Application.onCreate, so the first activity's lifecycle events are already
        // logged.
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }
}
