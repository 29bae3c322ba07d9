/*
 * Fronts the game bridge by passing each call on to the SDK's singletons. Init starts analytics
 * and the SDK, login and pay calls go to the login and pay parts, and events go to analytics. Init
 * must run first, because it stores the activity that pay uses later. The init callback should be
 * set before the SDK reports its result. Pay is moved onto the UI thread, while the other calls
 * run on whatever thread calls them.
 */
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.Contants;
import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.LeyoPayParam;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.protocol.ui.UiExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.RewardVideoAd;

/**
 * Joins the SDK's parts for SDKUtil: init, login, pay, orders, analytics and the reward video.
 */
public class QdSdk {
    private static volatile QdSdk instance;

    /**
     * Set only by init; pay posts a task that reads this field, so a pay before init passes null
     * on.
     */
    private Activity mActivity;
    /**
     * May stay null, and then the init result is dropped.
     */
    private LeyoInitCallback mInitCallback;

    public static QdSdk getInstance() {
        if (instance == null) {
            synchronized (QdSdk.class) {
                if (instance == null) {
                    instance = new QdSdk();
                }
            }
        }
        return instance;
    }

    public void setInitCallback(LeyoInitCallback callback) {
        this.mInitCallback = callback;
    }

    /**
     * Analytics first, then the SDK with the game's app id; the init result's real-name type goes
     * to the init callback.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        ThinkingAnalyticsSDKUtil.initSDK(activity);

        LeyoInitParam initParam = new LeyoInitParam.Builder()
                .setLeyoAppid(Contants.LEYO_APP_ID)
                .setDid("")
                .setChannel(Contants.CHANNEL)
                .build();
        LeyoSDK.getInstance().initSDK(activity, initParam, new LeyoSDKInitCallback() {
            @Override
            public void onInitialized(boolean initCode, int realNameType) {
                // The field is read when the result arrives, not when init is called, so a
                // callback set after init but before the result is still used.
                if (mInitCallback != null) {
                    mInitCallback.onInitResult(realNameType);
                }
            }
        });
    }

    public void leyoLogin(int realNameType, LeyoLoginCallback callback) {
        LeyoSDK.getInstance().login(realNameType, callback);
    }

    public String getUserId() {
        return LeyoGameServerLogin.getInstance().getLoginUserId();
    }

    public void pay(String productId, String productName, String money, LeyoPayCallback callback) {
        // The price string goes through unchanged, so the caller must already give it in whole
        // fen.
        LeyoPayParam payParam = new LeyoPayParam.Builder()
                .setProductId(productId)
                .setProductName(productName)
                .setProductPrice(money)
                .build();
        // Unity calls from its own thread, which has no Looper for the pay dialogs.
        UiExecutor.post(() -> LeyoPay.getInstance().pay(mActivity, payParam, callback));
    }

    public void queryOrder(LeyoQueryOrderCallback callback) {
        // Hands the callback straight to LeyoPay on the caller's own thread, unlike pay.
        LeyoPay.getInstance().queryOrder(callback);
    }

    public void consume(String orderId) {
        LeyoPay.getInstance().consume(orderId);
    }

    /**
     * A malformed eventData is logged and the event dropped.
     */
    public void trackEvent(String eventName, String eventData) {
        try {
            // eventData must be the text of a JSON object such as {"level":3}; an array or any
            // other text throws JSONException.
            ThinkingAnalyticsSDKUtil.track(eventName, new JSONObject(eventData));
        } catch (JSONException e) {
            LeyoLogUtil.logE("QdSdk trackEvent " + eventName + ": " + e.getMessage());
        }
    }

    public void timeEvent(String eventName) {
        ThinkingAnalyticsSDKUtil.timeEvent(eventName);
    }

    /**
     * Plays one reward video; each event goes on with the ad's eCPM as its type.
     */
    public void showRewardVideoAd(final RewardVideoCallback callback) {
        // callback must be non-null, because each listener method calls it without a check.
        RewardVideoAd.show(new RewardVideoAd.Listener() {
            @Override
            public void onStart(String ecpm) {
                callback.videoStart(ecpm);
            }

            @Override
            public void onComplete(String ecpm) {
                callback.videoComplete(ecpm);
            }

            @Override
            public void onClose(String ecpm) {
                callback.videoClosed(ecpm);
            }
        });
    }
}
