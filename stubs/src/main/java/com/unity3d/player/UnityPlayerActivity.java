package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's UnityPlayerActivity: an empty activity that becomes the current one. The
 * static fields are the login target that the game's scripts set.
 */
public class UnityPlayerActivity extends Activity {

    public static boolean isCallbackUserId = false;
    public static String mOpenIdGameObjectName;
    public static String mOpenIdCallbackFuncName;

    /**
     * Starts no player and shows no view, unlike Unity's.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
