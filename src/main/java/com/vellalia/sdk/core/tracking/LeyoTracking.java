/*
 * Reports ad views, custom events and payments for the logged-in user and keeps running ad totals
 * on the device. Each reporting method first checks LeyoGameServerLogin.isLogin and returns after
 * logging if there is no session. It then posts a JSON body carrying the uid from that login, with
 * the token headers from getHeaders(false). adLogEvent also adds to the stored ad count and eCPM
 * sum, which getAdCount and getArpu read back. Server replies are only logged; nothing is returned
 * to callers.
 */
package com.vellalia.sdk.core.tracking;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.core.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoTracking {

    public static LeyoTracking instance;

    /**
     * Key for the running sum of every eCPM passed to adLogEvent, stored as a double.
     */
    private final String LEYO_AD_ECPM = "leyo_ad_ecpm";
    /**
     * Key for how many times adLogEvent has added to the totals.
     */
    private final String LEYO_AD_COUNT = "leyo_ad_count";

    public static LeyoTracking getInstance() {
        if (instance == null) {
            synchronized (LeyoTracking.class) {
                instance = new LeyoTracking();
            }
        }
        return instance;
    }

    /**
     * eCPM is a rate per thousand impressions, so the stored sum is divided by 1000: three ads at
     * 12.5, 8 and 4.5 sum to 25.0 and give 0.025.
     */
    public double getArpu() {
        Activity activity = LeyoCore.getInstance().getActivity();
        double ecpm = SPUtil.getDoubleSP(activity, LEYO_AD_ECPM);
        return ecpm / 1000d;
    }

    public int getAdCount() {
        Activity activity = LeyoCore.getInstance().getActivity();
        return SPUtil.getIntSP(activity, LEYO_AD_COUNT);
    }

    /**
     * The totals are updated before the request is sent, so an ad is counted locally even if the
     * upload fails.
     */
    public void adLogEvent(String adId, String sourceId, String ecpm, String type) {

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking adLogEvent: user do not login");
            return;
        }

        try {
            Activity activity = LeyoCore.getInstance().getActivity();
            // The count is written before ecpm is parsed, so a non-numeric ecpm still adds one to
            // the count and then throws NumberFormatException out of this method.
            SPUtil.setIntSP(activity, LEYO_AD_COUNT, SPUtil.getIntSP(activity, LEYO_AD_COUNT) + 1);
            SPUtil.setDoubleSP(activity, LEYO_AD_ECPM, SPUtil.getDoubleSP(activity, LEYO_AD_ECPM) + Double.parseDouble(ecpm));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            jsonObject.put("ad_id", adId);
            // Sent as the caller's original string, not the parsed double added to the total.
            jsonObject.put("ecpm", ecpm);
            jsonObject.put("source_id", sourceId);
            jsonObject.put("type", type);
            String url = "https://data.game-stats.example/api/v1.Index/bxLog";

            NetManager.getInstance(activity).doPostWithJson(url, jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoTracking adLogEvent\n" + result);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoTracking adLogEvent\n" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the uid and event id are sent; the stored ad totals are left untouched.
     */
    public void sendEvent(String eventId) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking sendEvent: user do not login");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            jsonObject.put("event_id", eventId);
            String url = "https://data.game-stats.example/api/v1.Index/eventLog";
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(url, jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking sendEvent\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoTracking sendEvent\n" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * amount goes out unparsed as a string, so no number check happens on the device.
     */
    public void payEvent(String orderId, String amount, String eventId) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking payEvent: user do not login");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            jsonObject.put("order_id", orderId);
            // The caller's eventId is sent under the key "type".
            jsonObject.put("type", eventId);
            jsonObject.put("amount", amount);
            String url = "https://data.game-stats.example/api/v1.index/eventPay";

            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(url, jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoTracking payEvent\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoTracking payEvent\n" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
