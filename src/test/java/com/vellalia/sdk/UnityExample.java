package com.vellalia.sdk;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

/**
 * Start 2: does Unity's part and no more, against the stand-in server, and prints what reaches
 * UnitySendMessage. Not a test (its name does not end in Test): README runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        StandInServer server = TestSupport.startServer();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayerActivity.mOpenIdGameObjectName = "LoginManager";
        UnityPlayerActivity.mOpenIdCallbackFuncName = "OnUserId";
        SDKUtil.checkRealName("RealNameManager", "OnRealNameChecked");
        SDKUtil.initSDK(activity);
        TestSupport.advance(1000);
        // Waits only for the first message, so the printout holds whatever had arrived by then,
        // and it fails after ten seconds if none did.
        TestSupport.await(() -> !ShadowLog.getLogsForTag("Unity").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("UnitySendMessage " + item.msg);
        }
        server.stop();
    }
}
