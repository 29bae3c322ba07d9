/*
 * Runs the real-name check once per appId. A stored result is reported at once. Otherwise a dialog
 * collects the name and ID number, the age comes from the birth date, and the outcome is stored in
 * SharedPreferences and reported. A minor also gets a notice dialog after the callback. Cancelling
 * stores nothing, so the dialog comes back on the next start.
 */
package com.vellalia.sdk.authentication;

import android.app.Activity;
import android.view.View;

import com.vellalia.sdk.authentication.dialog.RealNameDialog;
import com.vellalia.sdk.authentication.dialog.WarningDialog;
import com.vellalia.sdk.callback.DialogRealNameInfoCallback;
import com.vellalia.sdk.callback.LeyoRealNameInfoCallback;
import com.vellalia.sdk.core.utils.IDCardUtil;
import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.core.utils.SPUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 实名认证：结果按 appId 保存，之后直接返回。成年 (true, 0)，未成年 (false, 2) 并提示，取消 (false, 1)
 */
public class RealNameManager {
    private static volatile RealNameManager instance;

    /**
     * Prefix of the stored key; each appId gets its own entry, so the results for different apps
     * never mix.
     */
    private static final String REAL_NAME_KEY = "leyo_real_name_";
    /**
     * Both stored codes are nonzero because getIntSP returns 0 for a missing key, and start reads
     * 0 as "not checked yet".
     */
    private static final int ADULT = 1;
    private static final int MINOR = 2;

    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    public void start(final Activity activity, final String appId, final LeyoRealNameInfoCallback callback) {
        int kept = SPUtil.getIntSP(activity, REAL_NAME_KEY + appId);
        if (kept != 0) {
            report(callback, kept);
            return;
        }

        // One-element array, so that the anonymous callback, created before the dialog exists, can
        // still reach the dialog to dismiss it.
        final RealNameDialog[] dialog = new RealNameDialog[1];
        dialog[0] = new RealNameDialog.Builder(activity)
                .setTitle(ResourceUtil.getStringId(activity, "leyo_real_name_title"))
                .setDescription(ResourceUtil.getStringId(activity, "leyo_real_name_desc"))
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onResult(false, 1);
                    }
                })
                .setCallback(new DialogRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfo(String name, String idCard) {
                        int result = isMinor(name, idCard) ? MINOR : ADULT;
                        // Stored before the report, so a callback that calls start again is
                        // answered from storage and gets no second dialog.
                        SPUtil.setIntSP(activity, REAL_NAME_KEY + appId, result);
                        // Dismiss first, then report; the minor notice comes last, after the
                        // caller already has its result.
                        dialog[0].dismiss();
                        report(callback, result);
                        if (result == MINOR) {
                            new WarningDialog.Builder(activity)
                                    .setTitle("温馨提示")
                                    .setMessage(ResourceUtil.getStringId(activity, "leyo_real_name_minor_notice"))
                                    .setPositiveButton("确定", null)
                                    .create()
                                    .show();
                        }
                    }
                })
                .create();
        dialog[0].show();
    }

    private void report(LeyoRealNameInfoCallback callback, int result) {
        // Any stored value other than ADULT is reported as a minor.
        if (result == ADULT) {
            callback.onResult(true, 0);
        } else {
            callback.onResult(false, 2);
        }
    }

    // 测试值“未成年 / 00000000”，或出生日期不满 18 年
    private boolean isMinor(String name, String idCard) {
        if ("未成年".equals(name) && "00000000".equals(idCard)) {
            return true;
        }
        // Only an 18-character number is parsed, since a shorter one would make getBirthday's
        // substring throw; when no date can be read, the person is not counted as a minor.
        Date birthday = idCard.length() == 18 ? IDCardUtil.getBirthday(idCard) : null;
        if (birthday == null) {
            return false;
        }
        // Worked case: adultDay is now minus 18 years. Someone whose 18th birthday is today counts
        // as an adult, because the parsed birthday is at midnight and so is not after adultDay's
        // current time of day.
        Calendar adultDay = Calendar.getInstance();
        adultDay.add(Calendar.YEAR, -18);
        return birthday.after(adultDay.getTime());
    }
}
