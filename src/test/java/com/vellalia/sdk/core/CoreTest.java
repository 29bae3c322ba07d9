package com.vellalia.sdk.core;

import static com.vellalia.sdk.TestSupport.advance;
import static com.vellalia.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.TestSupport;
import com.vellalia.sdk.core.life.ActivityLifeCycle;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.tracking.LeyoTracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = TestSupport.startServer();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(String appId) {
        // Every test uses app id 100084 except the empty-id failure case; did-1 is expected back
        // in the login body.
        LeyoSDK.getInstance().initSDK(activity, new LeyoInitParam.Builder().setLeyoAppid(appId).setDid("did-1").setChannel("test").build(),
                (initCode, type) -> results.add(initCode + "," + type));
    }

    private final LeyoLoginCallback loginCallback = new LeyoLoginCallback() {
        @Override
        public void onLoginSuccess(String userId) {
            results.add("success " + userId);
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            results.add("failed " + errorMsg);
        }
    };

    @Test
    public void initReportsTheServersRealNameTypeAfterItsDelay() {
        server.setRealNameType(2);
        init("100084");
        // Init reports only once the looper clock reaches 1000 ms: nothing at 999, then the answer
        // after the last millisecond and the config reply.
        advance(999);
        assertTrue(results.isEmpty());
        advance(1);
        await(() -> !results.isEmpty());
        assertEquals("[true,2]", results.toString());
        assertEquals("1.0", LeyoCore.getInstance().getVersion());
        assertEquals("", LeyoCore.getInstance().getOaid());
        assertFalse(LeyoCore.getInstance().getUserAgent().equals("null"));
        StandInServer.Request configs = server.requests("getConfigs").get(0);
        // Before login the config request carries the app id header but no token.
        assertEquals("100084", configs.headers.get("X-LEYO-APP-ID"));
        assertNull(configs.headers.get("X-LEYO-TOKEN"));
    }

    @Test
    public void initFailsWithoutActivityOrAppIdAndFallsBackToTypeOneWhenConfigsFail() throws Exception {
        // A null activity or an empty app id fails at once, without any looper run, with type 1.
        LeyoCore.getInstance().initSDK(null, "100084", "", "test", (initCode, type) -> results.add(initCode + "," + type));
        init("");
        assertEquals("[false,1, false,1]", results.toString());

        results.clear();
        // A 500 status and a 200 reply with empty data both fall back to success with type 1.
        for (String reply : new String[]{"{\"status\":500,\"message\":\"down\"}", "{\"status\":200,\"data\":{}}"}) {
            HttpServer failing = TestSupport.startReplying(reply);
            // Reset between rounds, since singletons keep their init state.
            TestSupport.resetSdk();
            init("100084");
            advance(1000);
            await(() -> !results.isEmpty());
            assertEquals("[true,1]", results.toString());
            results.clear();
            failing.stop(0);
        }
        // With no server answering at all, init still reports true,1.
        server.stop();
        TestSupport.resetSdk();
        init("100084");
        advance(1000);
        await(() -> !results.isEmpty());
        assertEquals("[true,1]", results.toString());
    }

    @Test
    public void loginKeepsTokenAndUserIdAndLaterRequestsCarryTheToken() throws Exception {
        init("100084");
        advance(1000);
        await(() -> !results.isEmpty());
        LeyoSDK.getInstance().login(2, loginCallback);
        await(() -> results.size() == 2);
        assertEquals("success 10001", results.get(1));
        LeyoGameServerLogin login = LeyoGameServerLogin.getInstance();
        assertTrue(login.isLogin());
        assertEquals("10001", login.getLoginUserId());

        StandInServer.Request request = server.requests("login").get(0);
        JSONObject body = new JSONObject(request.body);
        // The login body carries the requested real-name type 2, the SDK's uid and the did from
        // the init param.
        assertEquals(2, body.getInt("realname_type"));
        assertEquals(login.getUid(), body.getString("uid"));
        assertEquals("did-1", body.getString("applog_did"));
        // The login request itself goes out without a token; only headers built afterwards hold
        // the stored one.
        assertNull(request.headers.get("X-LEYO-TOKEN"));
        assertEquals(login.getLoginToken(), login.getHeaders(false).get("X-LEYO-TOKEN"));
        // Plain login sets no cid header, unlike lyLogin below.
        assertFalse(login.getHeaders(false).containsKey("X-LEYO-CID"));
    }

    @Test
    public void unionLoginSendsNoRealNameTypeAndAddsTheCidHeader() throws Exception {
        init("100084");
        advance(1000);
        await(() -> !results.isEmpty());
        LeyoGameServerLogin.getInstance().lyLogin("cid-7", loginCallback);
        await(() -> results.size() == 2);
        StandInServer.Request request = server.requests("lyLogin").get(0);
        assertFalse(new JSONObject(request.body).has("realname_type"));
        assertEquals("cid-7", request.headers.get("X-LEYO-CID"));
        // The cid stays in effect: an event sent afterwards carries the same header.
        LeyoTracking.getInstance().sendEvent("level_1");
        await(() -> server.requests("eventLog").size() == 1);
        assertEquals("cid-7", server.requests("eventLog").get(0).headers.get("X-LEYO-CID"));
    }

    @Test
    public void loginFailsWithTheServersMessageAndSendsNothingBeforeInit() throws Exception {
        LeyoSDK.getInstance().login(1, loginCallback);
        // Gives any background request time to happen before asserting that nothing was sent or
        // answered.
        Thread.sleep(100);
        advance(10);
        assertTrue(results.isEmpty());
        assertTrue(server.requests().isEmpty());

        init("100084");
        advance(1000);
        await(() -> !results.isEmpty());
        // The server's message text, banned, becomes the failure message, and no login state is
        // kept.
        HttpServer failing = TestSupport.startReplying("{\"status\":403,\"message\":\"banned\"}");
        LeyoSDK.getInstance().login(1, loginCallback);
        await(() -> results.size() == 2);
        assertEquals("failed banned", results.get(1));
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
        failing.stop(0);
    }

    @Test
    public void onlineTimeIsReportedBetweenResumeAndPause() throws Exception {
        // Paused first so the resume below starts a fresh timing period.
        controller.pause();
        TestSupport.initAndLogin(activity);
        ActivityLifeCycle.inAppTime = 0;
        controller.resume();
        // Subtracting 5 after resume moves the recorded start five seconds back, so pause reports
        // a length of 5, or 6 if a second ticks in between.
        ActivityLifeCycle.inAppTime -= 5;
        controller.pause();
        await(() -> server.requests("online").size() == 1);
        JSONObject body = new JSONObject(server.requests("online").get(0).body);
        // whole seconds: a second may tick between resume and pause
        int length = body.getInt("length");
        assertTrue(String.valueOf(length), length == 5 || length == 6);
        assertEquals(LeyoGameServerLogin.getInstance().getUid(), body.getString("uid"));
    }

    @Test
    public void trackingIsDroppedBeforeLoginAndCountsAdsAfter() throws Exception {
        LeyoTracking tracking = LeyoTracking.getInstance();
        init("100084");
        advance(1000);
        await(() -> !results.isEmpty());
        // Before login, ads, events and pays are dropped: nothing is counted or sent.
        tracking.adLogEvent("ad-1", "src", "12.5", "reward");
        tracking.sendEvent("level_1");
        tracking.payEvent("order-1", "600", "2");
        assertEquals(0, tracking.getAdCount());

        LeyoGameServerLogin.getInstance().login(1, null);
        await(() -> LeyoGameServerLogin.getInstance().isLogin());
        tracking.adLogEvent("ad-1", "src", "12.5", "reward");
        tracking.adLogEvent("ad-2", "src", "7.5", "reward");
        tracking.sendEvent("level_1");
        tracking.payEvent("order-1", "600", "2");
        await(() -> server.requests("bxLog").size() == 2 && server.requests("eventLog").size() == 1
                && server.requests("eventPay").size() == 1);
        assertEquals(2, tracking.getAdCount());
        // 0.02 equals the two post-login ecpm values, 12.5 + 7.5 = 20, divided by 1000; the
        // dropped ad adds nothing.
        assertEquals(0.02, tracking.getArpu(), 1e-9);
        List<String> ecpms = new ArrayList<>();
        for (StandInServer.Request request : server.requests("bxLog")) {
            ecpms.add(new JSONObject(request.body).getString("ecpm"));
        }
        assertTrue(ecpms.toString(), ecpms.containsAll(List.of("12.5", "7.5")));
        JSONObject pay = new JSONObject(server.requests("eventPay").get(0).body);
        assertEquals("2", pay.getString("type"));
        assertEquals("600", pay.getString("amount"));
        // getConfigs, login and the four sent after login
        assertEquals(6, server.requests().size());
    }
}
