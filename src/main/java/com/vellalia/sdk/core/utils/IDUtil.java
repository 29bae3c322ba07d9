/*
 * Reads device identifiers and a per-install user id. Every system read goes through one guard
 * that turns any throwable or null into an empty string, so callers never get an exception or null
 * from these reads.
 */
package com.vellalia.sdk.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;
import java.util.function.Function;

/**
 * 设备和用户标识。系统给不出（或没有权限）时返回 ""
 */
public class IDUtil {

    private static final String LEYO_USER_ID = "leyo_user_id";

    /**
     * 本次安装的用户唯一 id，第一次调用时生成并保存
     */
    public static String getUserId(Context context) {
        String userId = SPUtil.getStringSP(context, LEYO_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            // A random UUID without dashes is 32 hex characters; an empty stored value counts as
            // missing, so a new id is made.
            userId = UUID.randomUUID().toString().replace("-", "");
            SPUtil.setStringSP(context, LEYO_USER_ID, userId);
        }
        return userId;
    }

    public static String getAndroidId(Context context) {
        try {
            return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        return fromTelephony(context, TelephonyManager::getImei);
    }

    public static String getIMSI(Context context) {
        return fromTelephony(context, TelephonyManager::getSubscriberId);
    }

    public static String getICCID(Context context) {
        return fromTelephony(context, TelephonyManager::getSimSerialNumber);
    }

    private static String fromTelephony(Context context, Function<TelephonyManager, String> getter) {
        try {
            // The Throwable catch covers a missing phone permission, a method absent on an older
            // system, and a null service, since calling the getter on null throws.
            return emptyIfNull(getter.apply((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)));
        } catch (Throwable e) {
            return "";
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
