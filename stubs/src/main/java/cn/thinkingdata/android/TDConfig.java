package cn.thinkingdata.android;

import android.content.Context;

/**
 * Stand-in for the analytics client's config: the project and the receiver it would report to.
 */
public class TDConfig {

    final String appId;
    final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }
}
