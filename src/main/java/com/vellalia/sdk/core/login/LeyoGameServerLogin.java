/*
 * Logs the device user in to a game server and keeps the resulting session in one process-wide
 * instance. login and lyLogin each set a mode (plain or union) and hand off to unifyLogin, which
 * posts a JSON body of device details and, on a status of 200, stores the returned token and
 * server user id and marks the session as logged in. userOnline and other callers read that state
 * through isLogin, getUid and getHeaders, so their requests go out only after a successful login.
 * getHeaders also depends on the mode and cid left behind by the most recent login call.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;
import android.os.Build;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.IDUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoGameServerLogin {
    /**
     * volatile together with the locked second null check in getInstance lets racing threads end
     * up sharing a single instance.
     */
    private static volatile LeyoGameServerLogin instance;
    private Activity mActivity;
    /**
     * Sent as realname_type only in plain mode; it stays 1 until login supplies another value.
     */
    private int mRealNameType = 1;
    /**
     * Sent as the X-LEYO-CID header only while isUnion is true; it keeps "default" unless lyLogin
     * has supplied a cid.
     */
    private String mCid = "default";
    //token
    private String mLoginToken = "";
    //用户在游服的id
    private String mLoginUserId = "";
    //用户唯一id
    private String mUid = "";

    /**
     * Outlives the call: the last login or lyLogin decides the endpoint, whether realname_type is
     * sent, and whether getHeaders adds the cid header for every later request.
     */
    private boolean isUnion = false;
    /**
     * Set only on a 200 reply and never cleared here, so a later failed login leaves an earlier
     * session in place.
     */
    private boolean isServerLogin = false;

    public static LeyoGameServerLogin getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerLogin.class) {
                if (instance == null) {
                    instance = new LeyoGameServerLogin();
                }
            }
        }
        return instance;
    }

    public void login(int realNameType, LeyoLoginCallback callback) {
        this.mRealNameType = realNameType;
        this.isUnion = false;
        unifyLogin(callback);
    }

    /**
     * Union mode keeps whatever mRealNameType was set before but never sends it.
     */
    public void lyLogin(String cid, LeyoLoginCallback callback) {
        this.mCid = cid;
        this.isUnion = true;
        unifyLogin(callback);
    }

    private void unifyLogin(LeyoLoginCallback callback) {
        // Returns without calling the callback, so a caller waiting on it gets neither success nor
        // failure.
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoGameServerLogin login: sdk do not init");
            return;
        }
        try {
            mActivity = LeyoCore.getInstance().getActivity();
            // Assigned before the request is sent, so mUid holds a value even when the login then
            // fails.
            mUid = IDUtil.getUserId(mActivity);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", mUid);
            jsonObject.put("iccid", IDUtil.getICCID(mActivity));
            jsonObject.put("imsi", IDUtil.getIMSI(mActivity));
            jsonObject.put("androidid", IDUtil.getAndroidId(mActivity));
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sysVersion", Build.VERSION.RELEASE);
            jsonObject.put("ua", LeyoCore.getInstance().getUserAgent());
            jsonObject.put("imei", IDUtil.getIMEI(mActivity));
            jsonObject.put("oaid", LeyoCore.getInstance().getOaid());
            jsonObject.put("applog_did", LeyoCore.getInstance().getDid());
            if (!isUnion) {
                jsonObject.put("realname_type", mRealNameType);
            }

            String url = isUnion ? "https://data.game-stats.example/api/v1.index/lyLogin"
                    : "https://data.game-stats.example/api/v1.Index/login";

            // getHeaders(true) leaves out the token header because no token exists yet; in union
            // mode the cid header is still added.
            NetManager.getInstance(mActivity).doPostWithJson(url, jsonObject.toString(), getHeaders(true), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerLogin login onReqSuccess\n" + result);
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // Any other status is passed on with the server's message; a missing
                        // status, data or message field throws and is handled in the catch below.
                        if (resultObject.getInt("status") == 200) {
                            JSONObject data = resultObject.getJSONObject("data");
                            mLoginToken = data.getString("token");
                            mLoginUserId = data.getString("userid");
                            // Set only after both token and userid were read, so a reply missing
                            // either field never marks the user as logged in.
                            isServerLogin = true;
                            if (callback != null) {
                                callback.onLoginSuccess(mLoginUserId);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoginFailed(resultObject.getString("message"));
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed body or missing field ends here and is reported as a
                        // failed login.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onLoginFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerLogin login onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onLoginFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the body is only printed: no request is sent and the
            // callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * length must be a decimal integer string; otherwise Integer.parseInt throws
     * NumberFormatException, which this method does not catch.
     */
    public void userOnline(Activity activity, String length) {

        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: activity is null");
            return;
        }

        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: user do not login");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", getUid());
            jsonObject.put("length", Integer.parseInt(length));
            String url = "https://data.game-stats.example/api/v1.index/online";
            // getHeaders(false) adds the token received at login.
            NetManager.getInstance(activity).doPostWithJson(url, jsonObject.toString(), getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoGameServerLogin userOnline onReqSuccess\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoGameServerLogin userOnline onReqFailed\n" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public String getLoginUserId() {
        return mLoginUserId;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isLogin() {
        return isServerLogin;
    }

    /**
     * For example, after a successful lyLogin("c1"), getHeaders(false) holds app id, version,
     * token and X-LEYO-CID "c1", while getHeaders(true) holds the same minus the token.
     */
    public HashMap getHeaders(boolean isLogin) {
        HashMap headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", LeyoCore.getInstance().getAppId());
        headers.put("X-LEYO-VERSION", LeyoCore.getInstance().getVersion());
        if (!isLogin) {
            headers.put("X-LEYO-TOKEN", mLoginToken);
        }
        if (isUnion) {
            headers.put("X-LEYO-CID", mCid);
        }
        return headers;
    }

}
