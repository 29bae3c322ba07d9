package com.vellalia.sdk.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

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
        try {
            return emptyIfNull(getTelephonyManager(context).getImei());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return emptyIfNull(getTelephonyManager(context).getSubscriberId());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getICCID(Context context) {
        try {
            return emptyIfNull(getTelephonyManager(context).getSimSerialNumber());
        } catch (Throwable e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
