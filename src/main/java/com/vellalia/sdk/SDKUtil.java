/*
 * Static bridge that the Unity game calls: it forwards login, payment, order, ad and event calls
 * to the QdSdk instance and reports results back through UnityPlayer.UnitySendMessage. Startup is
 * a message chain on a main-looper Handler. initSDK posts INIT_SDK, which runs QdSdk init. The
 * init callback stores the real-name type and posts REAL_NAME, which runs realName. When the check
 * answers, REAL_NAME_SUCC notifies the game object and function stored by checkRealName. All state
 * is static and shared: the activity, the real-name type, the callback names and the reward-ad
 * throttle time.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vellalia.sdk.callback.LeyoRealNameInfoCallback;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.Contants;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {

    private static String TAG = "LeyoGameSDK";
    private static Activity mActivity;

    public static void initSDK(Activity activity) {

        Log.i(TAG, "------->>>>>>>>隐私授权后,开始初始化SDK........... ");

        // Stored before any message is posted, because the INIT_SDK, REAL_NAME and TIP handlers
        // all read this field later on the main thread.
        mActivity = activity;

        Log.i(TAG, "------->>>>>>>>initSDK........... " + mActivity);

        // The callback is registered before INIT_SDK is posted, so it is in place by the time
        // QdSdk init runs on the main looper.
        QdSdk.getInstance().setInitCallback(new LeyoInitCallback() {
            @Override
            public void onInitResult(int realNameType) {
                // The type is stored before REAL_NAME is posted, because realName reads this field
                // rather than receiving it as an argument.
                mRealNameType = realNameType;
                mHandler.sendEmptyMessage(REAL_NAME);
            }
        });

        // Init is not called directly: the handler runs it on the main thread whatever thread
        // initSDK was called from.
        mHandler.sendEmptyMessage(INIT_SDK);
    }

    private static String mCheckRealNameGON;
    private static String mCheckRealNameFN;

    /**
     * Only records the target names. Nothing is sent until REAL_NAME_SUCC is handled, and the
     * names are read only at that moment, so they must be set before the check finishes.
     */
    public static void checkRealName(String gameObjectName, String functionName) {
        mCheckRealNameGON = gameObjectName;
        mCheckRealNameFN = functionName;
    }

    /**
     * The login timing depends on mRealNameType. With 1, login(1) runs before the check starts.
     * With 2, login(1) runs only after the check answers. With any other value, no login is
     * triggered here. In every case REAL_NAME_SUCC is posted once the check answers.
     */
    private static void realName() {

        Log.i(TAG, "------->>>>>>>>realName...........mRealNameType: " + mRealNameType);

        if (mRealNameType == 1) {
            login(1);
        }

        LeyoInfoVerify.getInstance().checkRealName(mActivity, Contants.LEYO_APP_ID, new LeyoRealNameInfoCallback() {
            @Override
            public void onResult(boolean success, int errorCode) {
                // This login runs whatever success and errorCode are, and so does the notification
                // that follows.
                if (mRealNameType == 2) {
                    login(1);
                }
                mHandler.sendEmptyMessage(REAL_NAME_SUCC);
            }
        });
    }

    /**
     * Defaults to 1 until the init callback overwrites it.
     */
    private static int mRealNameType = 1;
    /**
     * Login outcomes are sent to the game object and function held in UnityPlayerActivity's static
     * fields. A success sends the userId only while isCallbackUserId is false, and then sets the
     * flag, so later successes are not reported. A failure always sends an empty string and does
     * not check the flag.
     */
    public static void login(int type) {
        QdSdk.getInstance().leyoLogin(type, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(String userId) {
                if (!UnityPlayerActivity.isCallbackUserId) {
                    UnityPlayerActivity.isCallbackUserId = true;
                    LeyoLogUtil.logI("onLoginSuccess userId: " + userId);

                    UnityPlayer.UnitySendMessage(UnityPlayerActivity.mOpenIdGameObjectName,
                            UnityPlayerActivity.mOpenIdCallbackFuncName, userId);
                }
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                UnityPlayer.UnitySendMessage(UnityPlayerActivity.mOpenIdGameObjectName,
                        UnityPlayerActivity.mOpenIdCallbackFuncName, "");
            }
        });
    }

    public static String getUserId() {
        return QdSdk.getInstance().getUserId();
    }


    public static void pay(String productId, String productName, String money, LeyoPayCallback callback) {
        QdSdk.getInstance().pay(productId, productName, money, callback);
    }

    public static void queryOrder(LeyoQueryOrderCallback callback) {
        QdSdk.getInstance().queryOrder(callback);
    }

    public static void consume(String orderId) {
        QdSdk.getInstance().consume(orderId);
    }

    public static void trackingEvent(final String name) {
    }

    public static void trackingRegister() {
    }

    public static void trackingLogin() {
    }

    public static void showInterAd() {
        Log.i(TAG, "------->>>>>>>>showInterAd........... ");
    }

    public static void showFullVideoAd() {
        Log.i(TAG, "------->>>>>>>>showFullVideoAd........... ");
    }

    /**
     * Sends the fixed Contants.CHANNEL value straight back to the given game object and function.
     */
    public static void getChannel(String gameObjectName, String functionName) {
        Log.i(TAG, "------->>>>>>>>getChannel........... ");
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, Contants.CHANNEL);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "------->>>>>>>>setChannel...........channel: " + channel);
    }

    private static String isShowRealNameView = "true";

    /**
     * The flag is reset to "true" on each call, so the game always receives the string "true".
     */
    public static void isShowRealNameView(String gameObjectName, String functionName) {
        isShowRealNameView = "true";
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, isShowRealNameView);
    }

    /**
     * Starts at 0, so the first reward-ad request always passes the 10-second check.
     */
    private static long lastClickTime;

    /**
     * Throttled requests get two responses at once: a toast posted through the main-thread handler
     * and a failed event sent to the game. Accepted requests map each QdSdk ad callback to a JSON
     * event through callGameFunc.
     */
    public static void showRewardVideoAd(final String gameObjectName, final String functionName) {
        Log.i(TAG, "------->>>>>>>>showRewardVideoAd........... ");
        if (!isClickAllowed()) {
            mHandler.sendEmptyMessage(TIP);
            onRewardAdFailed(gameObjectName, functionName);
            return;
        }

        QdSdk.getInstance().showRewardVideoAd(new RewardVideoCallback() {
            @Override
            public void videoStart(String type) {
                onRewardAdStart(gameObjectName, functionName, type);
            }

            @Override
            public void videoComplete(String type) {
                onRewardAdFinished(gameObjectName, functionName, type);
            }

            @Override
            public void videoError(String type) {
                onRewardAdFailed(gameObjectName, functionName);
            }

            @Override
            public void videoClosed(String type) {
                onRewardAdClosed(gameObjectName, functionName, type);
            }

            @Override
            public void videoClick(String type) {
                onRewardAdClicked(gameObjectName, functionName, type);
            }
        });
    }

    // Returns true when more than 10 seconds have passed since the last accepted call.
    private static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // Example: if the last accepted call was at 1,000,000 ms, a call at 1,009,000 has a gap of
        // 9,000, which is not above 10,000, so it is rejected. A call at 1,010,001 is accepted. A
        // gap of exactly 10,000 ms is rejected.
        if (time - lastClickTime > 10 * 1000) {
            // Only accepted calls move the window, so rejected calls do not push back the next
            // allowed time.
            lastClickTime = time;
            return true;
        }
        return false;
    }

    private static final String MSG_REWARD_FINISHED = "ad_reward_finished";
    private static final String MSG_REWARD_FAILED = "ad_reward_failed";

    private static void onRewardAdFinished(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, MSG_REWARD_FINISHED, ecpm);
    }

    private static void onRewardAdClosed(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, "ad_reward_closed", ecpm);
    }

    private static void onRewardAdStart(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, "ad_reward_start", ecpm);
    }

    private static void onRewardAdClicked(String gameObjectName, String functionName, String ecpm) {
        callGameFunc(gameObjectName, functionName, "ad_reward_clicked", ecpm);
    }

    /**
     * Failures, including throttled requests, report an empty ecpm because no ad type is
     * available.
     */
    private static void onRewardAdFailed(String gameObjectName, String functionName) {
        callGameFunc(gameObjectName, functionName, MSG_REWARD_FAILED, "");
    }

    /**
     * Builds a two-key JSON string for the game. Example: a finished ad with type "12.5" sends
     * {"event":"ad_reward_finished","ecpm":"12.5"}. If put throws, the stack trace is printed and
     * nothing is sent.
     */
    private static void callGameFunc(String gameObjectName, String functionName, String event, String ecpm) {
        JSONObject result = new JSONObject();
        try {
            result.put("event", event);
            result.put("ecpm", ecpm);

            Log.i(TAG, "------->>>>>>>>callGameFunc........... " + result);

            UnityPlayer.UnitySendMessage(gameObjectName, functionName, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(final String eventName, final String eventData) {
        QdSdk.getInstance().trackEvent(eventName, eventData);
    }

    public static void timeEvent(final String eventName) {
        QdSdk.getInstance().timeEvent(eventName);
    }

    /**
     * Always sends the string "true".
     */
    public static void isProtectionBtnVisible(String gameObjectName, String functionName) {
        boolean isBtnVisible = true;
        Log.i(TAG, "------->>>>>>>>isProtectionBtnVisible...........true");
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, "" + isBtnVisible);
    }

    public static void openProtectionWindow() {
        Log.i(TAG, "------->>>>>>>>openProtectionWindow........... ");
        // The empty third argument means showDialog adds no negative button, so this dialog has
        // one button that only dismisses it.
        showDialog("个保法窗口", "关闭", "");
    }

    public static void onExit() {
        Log.i(TAG, "------->>>>>>>>onExit........... ");
        // The positive label equals the text that showDialog checks for, so pressing it finishes
        // the activity and ends the process. The second button only dismisses.
        showDialog("确定退出游戏吗?", "退出游戏", "取消");
    }

    /**
     * Returns silently when Unity has no current activity. Otherwise it builds the dialog on the
     * UI thread. The dialog is not cancelable, so only its buttons dismiss it.
     */
    private static void showDialog(final String content, final String pbText, final String nbText) {
        if (UnityPlayer.currentActivity == null) return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
                dialog.setTitle("提示");
                dialog.setMessage(content);
                dialog.setIcon(android.R.drawable.ic_dialog_info);
                dialog.setCancelable(false);

                dialog.setPositiveButton(pbText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action depends on the button label rather than on the caller, so any
                        // dialog whose positive label equals this text will quit the game.
                        if ("退出游戏".equals(pbText)) {
                            UnityPlayer.currentActivity.finish();
                            // After finishing the activity, System.exit(0) ends the whole process.
                            System.exit(0);
                        }
                    }
                });

                // A negative button is added only for non-empty text. Its listener is empty, so
                // pressing it only dismisses the dialog.
                if (!TextUtils.isEmpty(nbText)) {
                    dialog.setNegativeButton(nbText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                dialog.show();
            }
        });
    }

    private static final int REAL_NAME = 0;
    private static final int INIT_SDK = 1;
    private static final int REAL_NAME_SUCC = 2;
    private static final int TIP = 9;

    /**
     * Bound to the main looper, so every case below runs on the UI thread regardless of which
     * thread posted the message.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REAL_NAME:
                    realName();
                    break;
                case REAL_NAME_SUCC:
                    // Sends an empty string to the names stored by checkRealName, as they stand
                    // when this message is handled.
                    UnityPlayer.UnitySendMessage(mCheckRealNameGON, mCheckRealNameFN, "");
                    break;
                case INIT_SDK:
                    QdSdk.getInstance().init(mActivity);
                    break;
                case TIP:
                    // Uses the activity stored by initSDK as the toast context.
                    Toast.makeText(mActivity, "操作太频繁,请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
