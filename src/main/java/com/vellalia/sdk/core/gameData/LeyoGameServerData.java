/*
 * Fetches the game-server configs with an empty JSON post through NetManager and turns the reply
 * into LeyoConfigs. NetManager delivers its results on the main thread, so both callback methods
 * run there too.
 */
package com.vellalia.sdk.core.gameData;

import android.app.Activity;

import com.vellalia.sdk.core.gameData.bean.LeyoConfigs;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigsCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the game-server configs. Only status 200 with data.realname_type is a success; any other
 * reply, a malformed one or a failed request goes to onFailed.
 */
public class LeyoGameServerData {
    private static volatile LeyoGameServerData instance;

    public static LeyoGameServerData getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerData.class) {
                if (instance == null) {
                    instance = new LeyoGameServerData();
                }
            }
        }
        return instance;
    }

    public void getConfigs(Activity activity, final LeyoConfigsCallback callback) {
        String url = "https://data.game-stats.example/api/v1.index/getConfigs";
        // The body is the empty string, which NetManager sends as zero bytes.
        NetManager.getInstance(activity).doPostWithJson(url, "", LeyoGameServerLogin.getInstance().getHeaders(true), new NetManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LeyoLogUtil.logI("LeyoGameServerData getConfigs onReqSuccess\n" + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // getInt throws when status is missing or not a number; the exception lands in
                    // the catch and goes to onFailed with the parse message.
                    if (resultObject.getInt("status") == 200) {
                        // Success needs both data and data.realname_type; a 200 reply without them
                        // also fails through the catch.
                        int realNameType = resultObject.getJSONObject("data").getInt("realname_type");
                        callback.onSuccess(new LeyoConfigs(realNameType));
                    } else {
                        // optString gives an empty string when the reply has no message.
                        callback.onFailed(resultObject.optString("message"));
                    }
                } catch (JSONException e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Transport errors, non-200 HTTP codes and exceptions thrown inside NetManager all
                // arrive here as text.
                LeyoLogUtil.logE("LeyoGameServerData getConfigs onReqFailed\n" + errorMsg);
                callback.onFailed(errorMsg);
            }
        });
    }
}
