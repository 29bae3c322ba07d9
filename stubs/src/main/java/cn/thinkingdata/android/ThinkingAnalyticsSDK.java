package cn.thinkingdata.android;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics client: it builds each event as the client would (super properties,
 * then the event's own, and #duration in seconds when timeEvent started it) and logs it under the
 * tag "ThinkingAnalytics" while track log is on. It sends nothing.
 */
public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog = false;

    private final TDConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> eventStartTimes = new HashMap<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = instances.get(config.appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, instance);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    /**
     * Only logs the list; the real client starts recording these events itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        log("enableAutoTrack " + eventTypes);
    }

    public synchronized void timeEvent(String eventName) {
        eventStartTimes.put(eventName, SystemClock.elapsedRealtime());
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject allProperties = new JSONObject();
        copy(superProperties, allProperties);
        copy(properties, allProperties);
        Long start = eventStartTimes.remove(eventName);
        // The event holds only #appid, #event_name and properties; the real client also adds
        // fields such as #time and #distinct_id.
        JSONObject event = new JSONObject();
        try {
            if (start != null) {
                allProperties.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000d);
            }
            event.put("#appid", config.appId);
            event.put("#event_name", eventName);
            event.put("properties", allProperties);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName + ": " + e.getMessage());
            return;
        }
        log("track " + event);
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.get(key));
            } catch (JSONException ignored) {
            }
        }
    }

    private static void log(String message) {
        if (trackLog) {
            Log.i(TAG, message);
        }
    }
}
