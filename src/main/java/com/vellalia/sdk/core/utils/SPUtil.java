/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write uses apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.vellalia.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储，所有值放在同一个 SharedPreferences 文件里。没有的 key 读出 false / 0 / 0.0
 */
public class SPUtil {

    private static final String SP_NAME = "leyo_sdk_sp";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanSP(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static void setBooleanSP(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntSP(Context context, String key) {
        // 0 also means "not stored", which RealNameManager relies on for its check result.
        return getSP(context).getInt(key, 0);
    }

    public static void setIntSP(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    public static String getStringSP(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void setStringSP(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    // double 按 long 的位存储，读写不丢精度
    public static double getDoubleSP(Context context, String key) {
        // The default is the bit pattern of 0.0, so a missing key reads back as 0.0.
        return Double.longBitsToDouble(getSP(context).getLong(key, Double.doubleToLongBits(0d)));
    }

    public static void setDoubleSP(Context context, String key, double value) {
        getSP(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }
}
