/*
 * Listener that QdSdk feeds from the ad's own listener, with one method per event.
 */
package com.vellalia.sdk;

/**
 * Reward-video events; type carries the ad's eCPM.
 */
public interface RewardVideoCallback {

    void videoStart(String type);

    void videoComplete(String type);

    void videoError(String type);

    void videoClosed(String type);

    void videoClick(String type);
}
