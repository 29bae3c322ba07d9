/*
 * Sets up one shared ThinkingAnalytics instance from the activity's application and the fixed app
 * id and server URL. It attaches the channel as a super property so every event carries it, and
 * turns on automatic collection of install, start, end, screen-view, click and crash events. track
 * and timeEvent forward to that instance and do nothing before initSDK has run.
 */
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.sdk.pay.Contants;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDKUtil {

    public static void initSDK(Activity activity) {
        mActivity = activity;

        TDConfig config = TDConfig.getInstance(mActivity.getApplication(), Contants.TA_APP_ID, Contants.TA_SERVER_URL);
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);
        // Turns on the library's logging of tracked events.
        ThinkingAnalyticsSDK.enableTrackLog(true);

        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("Channel", Contants.CHANNEL);
            thinkingAnalyticsSDK.setSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //自动收集设置
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        thinkingAnalyticsSDK.enableAutoTrack(eventTypeList);
    }

    public static void track(String event, JSONObject properties){
        if(thinkingAnalyticsSDK != null){
            thinkingAnalyticsSDK.track(event, properties);
        }
    }

    public static void timeEvent(String event){
        if(thinkingAnalyticsSDK != null){
            thinkingAnalyticsSDK.timeEvent(event);
        }
    }

    private static String TAG = "system.out";
    private static Activity mActivity;

    /**
     * Null until initSDK runs; track and timeEvent check for this.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;
}
