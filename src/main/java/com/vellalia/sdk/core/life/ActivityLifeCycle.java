/*
 * Measures foreground time per visit. Each resume stamps the time in seconds, and the matching
 * pause sends the elapsed seconds to the game-server login's userOnline. Other lifecycle events do
 * nothing.
 */
package com.vellalia.sdk.core.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vellalia.sdk.core.login.LeyoGameServerLogin;

/**
 * Online time: a resume starts the clock and a pause reports the seconds since then.
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    // 进入前台的时间，单位秒
    public static long inAppTime;

    @Override
    public void onActivityResumed(Activity activity) {
        inAppTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Worked case: a resume at second 1000 and a pause at second 1090 send "90". The stamp is
        // static, so with several activities it holds whatever the last resume set.
        long length = System.currentTimeMillis() / 1000 - inAppTime;
        LeyoGameServerLogin.getInstance().userOnline(activity, String.valueOf(length));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
