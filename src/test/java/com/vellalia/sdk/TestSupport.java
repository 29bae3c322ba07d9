/*
 * Shared plumbing for the Robolectric tests: it starts HTTP servers on this machine and aims
 * NetManager at them through a system property. It also clears the SDK's static singletons and
 * flags, and runs the paused main looper. Tests call resetSdk and a server start in setup. They
 * use await for results that come back from background requests and advance for work the SDK posts
 * with a delay. createOrder and initAndLogin build on await to reach a known paid order or a
 * logged-in state.
 */
package com.vellalia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.authentication.RealNameManager;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.floats.FloatMenuManager;
import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.LeyoPayParam;
import com.vellalia.sdk.pay.api.PayApiUtil;
import com.vellalia.sdk.pay.callback.CreateOrderCallback;
import com.vellalia.sdk.protocol.ProtocolManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Shared test plumbing: the stand-in server in process, a fresh SDK state for each test, and
 * waiting on the paused main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on a free port and points NetManager at it. */
    public static StandInServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not depend on a fixed one.
        StandInServer server = StandInServer.start(0);
        // Every later request goes to this URL until another start call overwrites the property.
        System.setProperty(NetManager.HOST_PROPERTY, server.url());
        return server;
    }

    /** A server on this machine that answers every path with one reply; NetManager points at it. */
    public static HttpServer startReplying(String reply) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Always HTTP 200: failures are expressed only by the status field inside the JSON
            // reply.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(NetManager.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The SDK keeps singletons; every test starts from new ones. */
    public static void resetSdk() throws Exception {
        // Each listed class must declare a static field named instance, or setStatic throws
        // NoSuchFieldException and setup fails.
        Class<?>[] singletons = {LeyoCore.class, LeyoSDK.class, LeyoGameServerLogin.class, LeyoGameServerData.class,
                LeyoTracking.class, LeyoPay.class, ProtocolManager.class, RealNameManager.class, FloatMenuManager.class,
                LeyoInfoVerify.class, QdSdk.class};
        for (Class<?> singleton : singletons) {
            setStatic(singleton, "instance", null);
        }
        // Restores the flag so the first deny of the protocol dialog shows its tip again.
        setStatic(ProtocolManager.class, "firstDenyTip", true);
        // Zero puts the last click far in the past, so the first rewarded video call is never
        // refused as too frequent.
        setStatic(SDKUtil.class, "lastClickTime", 0L);
        // Lets the user id be sent to Unity again in this test.
        com.unity3d.player.UnityPlayerActivity.isCallbackUserId = false;
        com.alipay.sdk.app.PayTask.setResultStatus("6001");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // Ten seconds in nanoseconds; nanoTime is used because it is monotonic.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // The main looper is paused, so posted work runs only here; the sleep below gives
            // background threads time to finish requests.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and carries on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** Runs what is due now, then moves the main looper's clock, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates an order of 600 for gift-1 through PayApiUtil; the server pays it when asked. */
    public static String createOrder(StandInServer server, Activity activity, boolean paid) {
        final String[] orderId = new String[1];
        LeyoPayParam param = new LeyoPayParam.Builder().setProductId("gift-1").setProductName("礼包").setProductPrice("600").build();
        // onFailed does nothing, so a failed create leaves the id null and the await below fails
        // after ten seconds.
        PayApiUtil.createOrder(activity, 2, param, new CreateOrderCallback() {
            @Override
            public void onSucceed(String id) {
                orderId[0] = id;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        await(() -> orderId[0] != null);
        if (paid) {
            server.markPaid(orderId[0]);
        }
        return orderId[0];
    }

    /** Inits the SDK on the activity, waits out its delay and its config request, then logs in. */
    public static void initAndLogin(Activity activity) {
        final boolean[] initialized = {false};
        LeyoCore.getInstance().initSDK(activity, "100084", "", "test", (initCode, type) -> initialized[0] = true);
        // Moves past init's delay first; initialized only turns true once init has answered after
        // its config request.
        advance(1000);
        await(() -> initialized[0]);
        // Type one with a null callback; success is judged by isLogin instead.
        LeyoGameServerLogin.getInstance().login(1, null);
        await(() -> LeyoGameServerLogin.getInstance().isLogin());
    }
}
