package com.vellalia.sdk;

import static com.vellalia.sdk.TestSupport.advance;
import static com.vellalia.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;
import com.vellalia.sdk.core.utils.ResourceUtil;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.RewardVideoAd;
import stubs.StandInServer;

/**
 * Calls SDKUtil as Unity's scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private StandInServer server;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Unity object and method that receive the user id; the assertions look for messages
        // addressed to Login.OnUserId.
        UnityPlayerActivity.mOpenIdGameObjectName = "Login";
        UnityPlayerActivity.mOpenIdCallbackFuncName = "OnUserId";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What reached UnitySendMessage, as "object.method: message". */
    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("ThinkingAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Registers the real-name callback target before init, then moves the looper clock one second,
     * which is the delay before init reports back, as CoreTest asserts.
     */
    private void initBridge() {
        SDKUtil.checkRealName("RealName", "OnChecked");
        SDKUtil.initSDK(activity);
        advance(1000);
    }

    /**
     * Fills and submits the real-name dialog with values that the later assertions expect to pass
     * as an adult, reported as RealName.OnChecked with an empty message.
     */
    private void submitAdult() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_name"))).setText("成年");
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_idcard"))).setText("88888888");
        dialog.findViewById(ResourceUtil.getId(activity, "dialog_button_positive")).performClick();
    }

    @Test
    public void typeOneLogsInBeforeTheRealNameCheckAndSendsTheUserIdOnce() {
        initBridge();
        // With the server's default type the user id reaches Unity before the check is answered,
        // so OnChecked must still be missing here.
        await(() -> unity().contains("Login.OnUserId: 10001"));
        assertFalse(unity().contains("RealName.OnChecked: "));
        submitAdult();
        await(() -> unity().contains("RealName.OnChecked: "));
        assertEquals("10001", SDKUtil.getUserId());

        // A second login reaches the server (two login requests) but must not push another user
        // id; advance lets any posted message land before the count.
        SDKUtil.login(1);
        await(() -> server.requests("login").size() == 2);
        advance(10);
        assertEquals(1, unity().stream().filter(message -> message.startsWith("Login.OnUserId")).count());
    }

    @Test
    public void typeTwoLogsInAfterTheCheckAndAFailedLoginSendsAnEmptyId() throws Exception {
        // Type two makes init wait for the real-name dialog: it shows while no login request has
        // been sent yet.
        server.setRealNameType(2);
        initBridge();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(server.requests("login").isEmpty());
        submitAdult();
        await(() -> unity().contains("Login.OnUserId: 10001") && unity().contains("RealName.OnChecked: "));

        // Redirects NetManager to a server whose JSON status is 500; the failed login still
        // answers Unity, with an empty id after the colon.
        HttpServer failing = TestSupport.startReplying("{\"status\":500,\"message\":\"down\"}");
        SDKUtil.login(1);
        await(() -> unity().contains("Login.OnUserId: "));
        failing.stop(0);
    }

    @Test
    public void payQueryOrderAndConsumeGoThroughQdSdk() throws Exception {
        initBridge();
        await(() -> unity().contains("Login.OnUserId: 10001"));
        List<String> results = new ArrayList<>();
        // Unity calls from its own thread, which has no Looper
        Thread unityThread = new Thread(() -> SDKUtil.pay("gift-1", "礼包", "600", new LeyoPayCallback() {
            @Override
            public void paySucceed(String productId, String orderId) {
            }

            @Override
            public void payFailed(String msg) {
            }

            @Override
            public void payCancel() {
                results.add("cancel");
            }
        }));
        // Joining ensures pay has returned on that thread before the main looper is run to show
        // the dialog.
        unityThread.start();
        unityThread.join();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("礼包", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_product_name"))).getText().toString());
        // The price string 600 is shown as 6.0, so the dialog divides it by 100.
        assertEquals("¥ 6.0", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_product_price"))).getText().toString());
        dialog.findViewById(ResourceUtil.getId(activity, "leyo_pay_btn_close")).performClick();
        // No looper run sits between the click and this check, so payCancel runs within the click
        // itself.
        assertEquals("[cancel]", results.toString());

        String orderId = TestSupport.createOrder(server, activity, true);
        SDKUtil.queryOrder(results::add);
        await(() -> results.size() == 2);
        assertTrue(results.get(1).contains(orderId));
        SDKUtil.consume(orderId);
        await(() -> server.requests("cost").size() == 1);
        // Consume must send the same order id in the body of the cost request.
        assertEquals(orderId, new JSONObject(server.requests("cost").get(0).body).getString("order_id"));
    }

    @Test
    public void rewardVideoEventsReachUnityAndASecondCallWithinTenSecondsIsRefused() throws Exception {
        SDKUtil.initSDK(activity);
        // The stub reports this ecpm; the three events are asserted without a looper run, so they
        // arrive during the call.
        RewardVideoAd.setEcpm("35.5");
        SDKUtil.showRewardVideoAd("Ad", "OnAd");
        assertEquals(List.of("Ad.OnAd: {\"event\":\"ad_reward_start\",\"ecpm\":\"35.5\"}",
                "Ad.OnAd: {\"event\":\"ad_reward_finished\",\"ecpm\":\"35.5\"}",
                "Ad.OnAd: {\"event\":\"ad_reward_closed\",\"ecpm\":\"35.5\"}"), unity());

        // A second call right away falls inside the ten-second window: after a looper run it gives
        // a failed event with an empty ecpm and a toast.
        SDKUtil.showRewardVideoAd("Ad", "OnAd");
        advance(10);
        assertEquals("Ad.OnAd: {\"event\":\"ad_reward_failed\",\"ecpm\":\"\"}", unity().get(3));
        assertEquals("操作太频繁,请稍后再试...", ShadowToast.getTextOfLatestToast());

        // Moves the stored last click to 10001 ms ago, just past ten seconds, so the next call
        // plays again and adds message index 4.
        Field last = SDKUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, System.currentTimeMillis() - 10_001);
        SDKUtil.showRewardVideoAd("Ad", "OnAd");
        assertEquals("Ad.OnAd: {\"event\":\"ad_reward_start\",\"ecpm\":\"35.5\"}", unity().get(4));
    }

    @Test
    public void queriesAnswerUnityAndDialogsCloseFromTheirButtons() {
        // These queries answer synchronously, in call order, with fixed values.
        SDKUtil.getChannel("Game", "OnChannel");
        SDKUtil.isShowRealNameView("Game", "OnShow");
        SDKUtil.isProtectionBtnVisible("Game", "OnVisible");
        assertEquals(List.of("Game.OnChannel: leyo", "Game.OnShow: true", "Game.OnVisible: true"), unity());

        SDKUtil.openProtectionWindow();
        AlertDialog protection = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("个保法窗口", ((TextView) protection.findViewById(android.R.id.message)).getText().toString());
        // Both dialog buttons only dismiss: after a looper run the dialog is gone and the activity
        // is not finishing.
        protection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        assertFalse(protection.isShowing());
        assertFalse(activity.isFinishing());

        SDKUtil.onExit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The exit dialog's negative button cancels and leaves the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void trackedEventsCarryTheChannelAndTimedOnesTheirDuration() throws Exception {
        initBridge();
        // Init itself records APP_INSTALL as the first analytics entry.
        assertTrue(analytics().get(0).contains("APP_INSTALL"));
        SDKUtil.trackEvent("level_up", "{\"level\":3}");
        // Malformed properties add no entry, which is why three entries are expected: install,
        // level_up and battle.
        SDKUtil.trackEvent("broken", "{level");
        SDKUtil.timeEvent("battle");
        // 2500 ms pass on the looper clock between timeEvent and the tracked event, so the
        // reported #duration in seconds falls in [2.5, 3).
        advance(2500);
        SDKUtil.trackEvent("battle", "{}");

        List<String> events = analytics();
        assertEquals(3, events.size());
        // Each entry is logged as track followed by the event JSON, with the channel added to its
        // properties.
        JSONObject levelUp = new JSONObject(events.get(1).substring("track ".length()));
        assertEquals("level_up", levelUp.getString("#event_name"));
        assertEquals("leyo", levelUp.getJSONObject("properties").getString("Channel"));
        assertEquals(3, levelUp.getJSONObject("properties").getInt("level"));
        JSONObject battle = new JSONObject(events.get(2).substring("track ".length()));
        double duration = battle.getJSONObject("properties").getDouble("#duration");
        assertTrue(String.valueOf(duration), duration >= 2.5 && duration < 3);
    }
}
