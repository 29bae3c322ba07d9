/*
 * Holds SDK-wide state in a lazily created singleton: app id, device id, channel, version, user
 * agent, OAID and an initialized flag. initSDK checks its inputs, stores them, records the start
 * time and registers an activity lifecycle callback. On the UI thread it also reads the user agent
 * and asks MdidSdkHelper for the OAID, which arrives later through a listener. A delayed message
 * to a main-looper handler then sets the flag and fetches the server configs. Only that fetch
 * reports the init result, so the callback fires asynchronously and the getters return whatever
 * has arrived so far.
 */
package com.vellalia.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.gameData.bean.LeyoConfigs;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigsCallback;
import com.vellalia.sdk.core.life.ActivityLifeCycle;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.BasicInfoUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

public class LeyoCore {

    /**
     * Created on the first getInstance call; nothing else in the class assigns it.
     */
    private static LeyoCore instance;
    private Activity mActivity;
    private LeyoSDKInitCallback mLeyoSDKInitCallback;

    /**
     * Defaults kept until initSDK and the async lookups overwrite them; mUserAgent starts as the
     * text "null", not a null reference, and mOaid stays empty if no identifier is delivered.
     */
    private String mVer = "1.0";
    private String mOaid = "";
    private String mUserAgent = "null";
    private String mAppId = "";
    private String mDid = "";
    private String mChannel = "";

    private ActivityLifeCycle mActivityLifeCycle;

    /**
     * Set only by the handler, about one second after initSDK, so isInitSDK returns false before
     * then.
     */
    private boolean isInit = false;

    //初始化游戏服接口的消息id
    private final int INIT_MSG = 0;

    public static LeyoCore getInstance() {
        if (instance == null) {
            synchronized (LeyoCore.class) {
                instance = new LeyoCore();
            }
        }
        return instance;
    }

    public void setDebug(boolean isDebug) {
        LeyoLogUtil.setDebug(isDebug);
    }

    /**
     * 初始化SDK
     */
    public void initSDK(final Activity activity, String appId, String did, String channel, LeyoSDKInitCallback callback) {
        // Both checks report false with 1 and return before any field changes, so a rejected call
        // leaves earlier settings intact.
        if (activity == null) {
            LeyoLogUtil.logE("activity is null");
            if (callback != null) {
                callback.onInitialized(false, 1);
            }
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            LeyoLogUtil.logE("appid is null");
            if (callback != null) {
                callback.onInitialized(false, 1);
            }
            return;
        }

        mActivity = activity;

        mAppId = appId;
        mDid = did;
        mChannel = channel;

        mLeyoSDKInitCallback = callback;

        // The init message fires about one second later whether or not the user agent and OAID
        // lookups below have finished.
        mVer = BasicInfoUtil.getVersion(mActivity);
        //延迟发送消息
        mHandler.sendEmptyMessageDelayed(INIT_MSG, 1000);

        // Start time is kept in whole seconds by integer division, so 12,345 ms becomes 12.
        ActivityLifeCycle.inAppTime = System.currentTimeMillis() / 1000;
        registerLifeCycle(mActivity);

        this.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs after initSDK returns, so these values may be filled in before or after the
                // init callback fires.
                mUserAgent = BasicInfoUtil.getUserAgent(mActivity.getApplicationContext());

                LeyoLogUtil.logI("LeyoCore initSDK userAgent\n" + mUserAgent);

                try {
                    // If the supplier is null or InitSdk throws, mOaid keeps its previous value.
                    MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                            if (idSupplier != null) {
                                mOaid = idSupplier.getOAID();
                            }
                            LeyoLogUtil.logI("LeyoCore initSDK oaid\n" + mOaid);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    LeyoLogUtil.logE("LeyoCore initSDK Exception\n" + e.getMessage());
                }
            }
        });
    }

    //初始化游戏服，主要用于获取游戏服的配置
    public void getConfigs() {
        // Uses the activity saved by initSDK. A failed fetch still reports true, with 1 as the
        // second value.
        LeyoGameServerData.getInstance().getConfigs(mActivity, new LeyoConfigsCallback() {
            @Override
            public void onSuccess(LeyoConfigs configs) {
                if (mLeyoSDKInitCallback != null) {
                    mLeyoSDKInitCallback.onInitialized(true, configs.getRealNameType());
                }
            }

            @Override
            public void onFailed(String error) {
                if (mLeyoSDKInitCallback != null) {
                    mLeyoSDKInitCallback.onInitialized(true, 1);
                }
            }
        });
    }

    /**
     * 获取Activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        return this.mActivity;
    }

    /**
     * 是否初始化成功
     */
    public boolean isInitSDK() {
        return isInit;
    }

    /**
     * 获取登录token
     */
    public String getLoginToken(Activity activity) {
        return LeyoGameServerLogin.getInstance().getLoginToken();
    }

    /**
     * 获取应用 ID，游戏ID（注册ID）
     *
     * @return String
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 获取渠道编码
     *
     * @return String
     */
    public String getChannel() {
        return mChannel;
    }

    /**
     * 获取设备号
     */
    public String getDid() {
        return mDid;
    }

    /**
     * 获取OAID
     *
     * @return String
     */
    public String getOaid() {
        return mOaid;
    }

    /**
     * 获取版本号
     *
     * @return String
     */
    public String getVersion() {
        return mVer;
    }

    /**
     * 获取userAgent
     *
     * @return userAgent
     */
    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * 注册一个应用生命周期回调
     */
    public void registerLifeCycle(final Activity activity) {
        // Registers at most one callback per instance. The field is set inside the UI-thread task,
        // and after that later calls do nothing.
        if (activity != null && mActivityLifeCycle == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivityLifeCycle = new ActivityLifeCycle();
                    activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
                }
            });
        }
    }

    /**
     * 注销一个应用生命周期回调
     */
    public void unregisterLifeCycle(Activity activity) {
        if (activity != null && mActivityLifeCycle != null) {
            // The field stays set after unregistering, so a later registerLifeCycle call will not
            // register again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCycle);
        }
    }

    /**
     * Bound to the main looper, so setting the flag and starting the config request always happen
     * on the main thread, whichever thread called initSDK.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_MSG) {
                isInit = true;
                getConfigs();
            }
        }
    };

}
