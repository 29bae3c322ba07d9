/*
 * Static helpers that read app and device details: the app's version name, a user-agent string
 * reduced to printable ASCII, and the currency and country codes of the default locale.
 */
package com.vellalia.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.Currency;
import java.util.Locale;

public class BasicInfoUtil {
    /**
     * 取得应用版本号
     */
    public static String getVersion(Activity activity) {
        // Returned when the package lookup fails.
        String version = "1.0";
        //获取程序包管理器
        PackageManager packageManager = activity.getPackageManager();
        //获取包信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 取得UserAgent
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        // getDefaultUserAgent needs API 17; older devices, and any failure on newer ones, fall
        // back to the http.agent system property, which may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }

        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        // A null user agent yields an empty string.
        if (userAgent != null) {
            int length = userAgent.length();
            for(int i = 0; i < length; i++){
                char c = userAgent.charAt(i);
                if (c > 0x1F && c < 0x7F) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 取得货币代码
     */
    public static String getCurrencyCode() {
        // Currency.getInstance throws IllegalArgumentException when the default locale's country
        // is missing or unsupported.
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    /**
     * 取得国家代码
     */
    public static String getCountryCode() {
        // An empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }
}
