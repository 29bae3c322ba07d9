/*
 * Every log call depends on one static flag and uses a single tag, so nothing is written until
 * setDebug(true) is called.
 */
package com.vellalia.sdk.core.utils;

import android.util.Log;

/**
 * SDK 日志，只有打开调试后才输出
 */
public class LeyoLogUtil {

    private static final String TAG = "LeyoSDK";

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logI(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logE(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void logV(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }
}
