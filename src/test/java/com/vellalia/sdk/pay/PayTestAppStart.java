/*
 * Order matters here: ShadowLog.stream is set before the activity is built, so init logs reach
 * standard output, and the server stops only once login has finished, ending the run.
 */
package com.vellalia.sdk.pay;

import com.vellalia.sdk.TestSupport;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.pay.test.LeyoPayTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

/**
 * Start 1: launches the pay test app against the stand-in server and prints its log until init
 * and login have finished. Not a test (its name does not end in Test): README runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTestAppStart {

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = TestSupport.startServer();
        Robolectric.buildActivity(LeyoPayTestActivity.class).setup();
        TestSupport.advance(1000);
        TestSupport.await(() -> LeyoGameServerLogin.getInstance().isLogin());
        server.stop();
    }
}
