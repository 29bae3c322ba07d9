/*
 * Robolectric tests of LeyoPay's payment flow, run against a StandInServer that records every
 * request and counts an order as paid only after markPaid. Each test resets the SDK, starts its
 * own server and builds a bare activity, then drives the pay dialog by clicking its views.
 * Outcomes arrive on the shared payCallback, which turns them into strings in results, so tests
 * wait for results to fill and then compare text. Alipay's answer is set through
 * PayTask.setResultStatus, and WeChat's goes through the started WChatPayResultActivity. The
 * request bodies the server saw are read back as JSON to check what the SDK sent.
 */
package com.vellalia.sdk.pay;

import static com.vellalia.sdk.TestSupport.advance;
import static com.vellalia.sdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.TestSupport;
import com.vellalia.sdk.pay.alipay.LeyoALipayUtil;
import com.vellalia.sdk.pay.api.PayApiUtil;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.test.LeyoPayTestActivity;
import com.vellalia.sdk.pay.wchat.WChatPayResultActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Outcomes in arrival order, as "succeed <productId> <orderId>", "failed <msg>" or "cancel".
     * Assertions compare these exact strings, and a size check after a wait proves that no second
     * answer came.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Shared by every test and only records, so the number of entries shows how many times the SDK
     * answered, not just what it answered.
     */
    private final LeyoPayCallback payCallback = new LeyoPayCallback() {
        @Override
        public void paySucceed(String productId, String orderId) {
            results.add("succeed " + productId + " " + orderId);
        }

        @Override
        public void payFailed(String msg) {
            results.add("failed " + msg);
        }

        @Override
        public void payCancel() {
            results.add("cancel");
        }
    };

    /**
     * The server is started here and stopped in tearDown, so the request lists a test checks hold
     * only that test's calls.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Prices are strings in hundredths of a yuan: "600" shows as "¥ 6.0", and "0" is refused by
     * the server's createOrder, which needs an amount above zero.
     */
    private static LeyoPayParam param(String price) {
        return new LeyoPayParam.Builder().setProductId("gift-1").setProductName("礼包").setProductPrice(price).build();
    }

    /**
     * Returns the latest alert once any has been shown. This assumes the pay dialog is the newest
     * alert, so an alert shown after it would be returned instead.
     */
    private static AlertDialog awaitPayDialog() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * findViewById gives null for an id outside the dialog's layout, so a wrong id throws here
     * instead of failing an assertion.
     */
    private static int visibility(AlertDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    /**
     * Only the first request on the path is read, so this finds the order of the first payment in
     * a test. The server's createOrder makes the id, and the SDK sends it back in this request's
     * body.
     */
    private String awaitOrderId(String path) throws Exception {
        await(() -> !server.requests(path).isEmpty());
        return new JSONObject(server.requests(path).get(0).body).getString("order_id");
    }

    @Test
    public void alipayPaymentSucceedsOnceTheServerHasTheOrderPaid() throws Exception {
        TestSupport.initAndLogin(activity);
        // 9000 makes PayTask report success, but the payment succeeds only if the server has the
        // order paid, which is why markPaid runs before results are awaited.
        PayTask.setResultStatus("9000");
        LeyoPay.getInstance().pay(activity, param("600"), payCallback);
        assertTrue(LeyoPay.mLoadingDialog.isShowing());

        AlertDialog dialog = awaitPayDialog();
        assertFalse(LeyoPay.mLoadingDialog.isShowing());
        // With the server's default pay way 0, both methods are offered and Alipay is preselected;
        // 1 leaves only WeChat and 2 only Alipay.
        assertEquals(View.VISIBLE, visibility(dialog, R.id.leyo_pay_alipay_item));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.leyo_pay_wchat_item));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_alipay_select));
        assertEquals(View.GONE, visibility(dialog, R.id.iv_wchat_select));
        assertEquals("礼包", ((TextView) dialog.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("¥ 6.0", ((TextView) dialog.findViewById(R.id.tv_product_price)).getText().toString());

        dialog.findViewById(R.id.btn_pay).performClick();
        String orderId = awaitOrderId("unifiedOrder");
        server.markPaid(orderId);
        await(() -> !results.isEmpty());
        assertEquals("succeed gift-1 " + orderId, results.get(0));
        assertFalse(LeyoPay.mLoadingDialog.isShowing());
        // createOrder's pay_type is 2 for Alipay and 7 for WeChat, and the server refuses any
        // other value.
        assertEquals(2, new JSONObject(server.requests("createOrder").get(0).body).getInt("pay_type"));
        // The pay event is sent apart from the callback, so it is awaited. Its type is "2" here
        // but "1" after WeChat, so it is not simply the createOrder pay_type.
        await(() -> server.requests("eventPay").size() == 1);
        JSONObject event = new JSONObject(server.requests("eventPay").get(0).body);
        assertEquals(orderId, event.getString("order_id"));
        assertEquals("2", event.getString("type"));
    }

    @Test
    public void alipayAnswersAndOrderStatesDecideTheResult() throws Exception {
        TestSupport.initAndLogin(activity);
        // not 9000: Alipay's memo is the failure, the server is not asked
        LeyoPay.getInstance().pay(activity, param("600"), payCallback);
        awaitPayDialog().findViewById(R.id.btn_pay).performClick();
        await(() -> !results.isEmpty());
        assertEquals("failed 用户中途取消", results.get(0));
        assertTrue(server.requests("checkOrder").isEmpty());
        assertFalse(LeyoPay.mLoadingDialog.isShowing());

        // 9000 but the server has the order unpaid (status 0); then status 5 and a failed reply
        PayTask.setResultStatus("9000");
        // null means this test's server with a fresh unpaid order. The other entries start a
        // separate server from startReplying with that body, so the order id "o" needs no order on
        // record.
        String[] replies = {null, "{\"status\":200,\"data\":{\"status\":5,\"order_id\":\"o\",\"msg\":\"closed\"}}",
                "{\"status\":500,\"message\":\"busy\"}"};
        // Traced: data status 0 gives "failed" with the data's msg "unpaid"; data status 5 gives
        // cancel and drops its msg "closed"; outer status 500 gives "failed" with the outer
        // message "busy".
        String[] expected = {"failed unpaid", "cancel", "failed busy"};
        for (int i = 0; i < replies.length; i++) {
            results.clear();
            HttpServer replying = replies[i] == null ? null : TestSupport.startReplying(replies[i]);
            String orderId = replies[i] == null ? TestSupport.createOrder(server, activity, false) : "o";
            // The Alipay utility is called directly, skipping the dialog and createOrder, so the
            // rounds differ only in the order check's answer.
            new LeyoALipayUtil.ALiPayBuilder().setPayData("{\"payInfo\":\"info\"}").setOrderId(orderId)
                    .setProductId("gift-1").build().toALiPay(activity, payCallback);
            await(() -> !results.isEmpty());
            assertEquals(expected[i], results.get(0));
            if (replying != null) {
                replying.stop(0);
            }
        }
    }

    /**
     * Checks every dialog shown in the test, not only the latest, so a loading dialog left behind
     * the result activity is caught.
     */
    private static boolean dialogLeftOpen() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void wechatPaymentShowsItsResultViewAndAsksTheServerOnConfirmOrBack() throws Exception {
        TestSupport.initAndLogin(activity);
        server.setPayWay(1);
        LeyoPay.getInstance().pay(activity, param("600"), payCallback);
        AlertDialog dialog = awaitPayDialog();
        assertEquals(View.GONE, visibility(dialog, R.id.leyo_pay_alipay_item));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_wchat_select));
        dialog.findViewById(R.id.btn_pay).performClick();
        // WeChat payment starts an activity instead of answering the callback at once. Its intent
        // carries payOrderId and is reused below to build WChatPayResultActivity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String orderId = intent.getStringExtra("payOrderId");
        assertEquals(7, new JSONObject(server.requests("createOrder").get(0).body).getInt("pay_type"));

        ActivityController<WChatPayResultActivity> controller = Robolectric.buildActivity(WChatPayResultActivity.class, intent).setup();
        WChatPayResultActivity wchat = controller.get();
        // WXAPI logs each sendReq with the prepay id, which unifiedOrder makes as "prepay-" plus
        // the order id, so these lines count requests sent to WeChat: one on create.
        assertEquals(1, ShadowLog.getLogsForTag("WXAPI").stream().filter(log -> log.msg.contains("prepay-" + orderId)).count());
        View resultView = wchat.findViewById(R.id.rl_wchat_pay_result);
        assertEquals(View.GONE, resultView.getVisibility());
        // The result view appears only after a pause and resume, as when the user comes back from
        // WeChat.
        controller.pause().resume();
        assertEquals(View.VISIBLE, resultView.getVisibility());

        wchat.findViewById(R.id.btn_wchat_pay_problem).performClick();
        // The problem button sends the same pay request again.
        assertEquals(2, ShadowLog.getLogsForTag("WXAPI").stream().filter(log -> log.msg.contains("prepay-" + orderId)).count());

        // a second tap neither queries again nor leaves a loading dialog open
        View confirm = wchat.findViewById(R.id.btn_wchat_pay_confirm);
        confirm.performClick();
        confirm.performClick();
        advance(1000);
        await(() -> !results.isEmpty());
        // The sleep and extra advance leave time for a second answer from the double tap, which
        // the exact list check below would show.
        Thread.sleep(100);
        advance(10);
        // The order is still unpaid on the server, so the answer carries the check's msg.
        assertEquals("[failed unpaid]", results.toString());
        assertTrue(wchat.isFinishing());
        assertFalse(dialogLeftOpen());

        // back asks the server too: this time the order is paid
        results.clear();
        server.markPaid(orderId);
        // A second activity is built from the same intent. Back queries the server just as confirm
        // does, and the order is now paid.
        WChatPayResultActivity again = Robolectric.buildActivity(WChatPayResultActivity.class, intent).setup().get();
        again.onBackPressed();
        advance(1000);
        await(() -> !results.isEmpty());
        assertEquals("succeed gift-1 " + orderId, results.get(0));
        assertFalse(dialogLeftOpen());
        await(() -> server.requests("eventPay").size() == 1);
        assertEquals("1", new JSONObject(server.requests("eventPay").get(0).body).getString("type"));
    }

    @Test
    public void withoutLoginTheDialogOffersNoMethodAndClosingCancels() {
        LeyoPay.getInstance().pay(activity, param("600"), payCallback);
        AlertDialog dialog = awaitPayDialog();
        // Without login, the dialog shows the no-method view, closing it answers cancel, and no
        // request reaches the server.
        assertEquals(View.VISIBLE, visibility(dialog, R.id.leyo_pay_no_payway_item));
        assertEquals(View.GONE, visibility(dialog, R.id.leyo_pay_have_payway_item));
        dialog.findViewById(R.id.leyo_pay_btn_close).performClick();
        assertEquals("[cancel]", results.toString());
        assertFalse(dialog.isShowing());
        assertFalse(LeyoPay.mLoadingDialog.isShowing());
        assertTrue(server.requests().isEmpty());

        results.clear();
        // A null activity or param fails synchronously, since results is read without waiting,
        // each with its own message in call order.
        LeyoPay.getInstance().pay(null, param("600"), payCallback);
        LeyoPay.getInstance().pay(activity, null, payCallback);
        assertEquals("[failed activity is null, failed payParam is null]", results.toString());
    }

    @Test
    public void alipayOnlyWayAndCreateOrderFailingWithTheServersMessage() throws Exception {
        TestSupport.initAndLogin(activity);
        server.setPayWay(2);
        // Price "0" passes the dialog, but createOrder rejects amount 0, and the failure carries
        // the server's message word for word.
        LeyoPay.getInstance().pay(activity, param("0"), payCallback);
        AlertDialog dialog = awaitPayDialog();
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_alipay_select));
        assertEquals(View.GONE, visibility(dialog, R.id.leyo_pay_wchat_item));
        dialog.findViewById(R.id.btn_pay).performClick();
        await(() -> !results.isEmpty());
        assertEquals("failed bad amount or pay_type", results.get(0));
        assertFalse(LeyoPay.mLoadingDialog.isShowing());
    }

    @Test
    public void queryOrderListsPaidOrdersAndConsumeUsesThemUp() throws Exception {
        TestSupport.initAndLogin(activity);
        // Of a paid and an unpaid order, only the paid one is listed, as the length check shows.
        String paid = TestSupport.createOrder(server, activity, true);
        TestSupport.createOrder(server, activity, false);
        // The callback gets the whole reply as a string, and its data is the array of orders.
        LeyoPay.getInstance().queryOrder(result -> results.add(result));
        await(() -> !results.isEmpty());
        JSONObject listed = new JSONObject(results.get(0)).getJSONArray("data").getJSONObject(0);
        assertEquals(paid, listed.getString("order_id"));
        assertEquals(1, new JSONObject(results.get(0)).getJSONArray("data").length());

        // consume reaches the server's cost path, which marks the order consumed and would refuse
        // a second cost for it.
        LeyoPay.getInstance().consume(paid);
        await(() -> server.requests("cost").size() == 1);
        LeyoPay.getInstance().queryOrder(result -> results.add(result));
        // The second query's list is empty. results staying at one entry after the wait, sleep and
        // advance shows that no callback came for it.
        await(() -> server.requests("queryOrder").size() == 2);
        Thread.sleep(100);
        advance(10);
        assertEquals(1, results.size());

        // The third argument of sendPayEvent becomes the event's type.
        PayApiUtil.sendPayEvent(activity, paid, "gift-1", "600");
        await(() -> server.requests("eventPay").size() == 1);
        assertEquals("gift-1", new JSONObject(server.requests("eventPay").get(0).body).getString("type"));
    }

    @Test
    public void payTestAppPaysAndQueriesFromItsButtons() throws Exception {
        // The test app logs in on its own, and advance plus the wait let that finish before any
        // button is used.
        LeyoPayTestActivity app = Robolectric.buildActivity(LeyoPayTestActivity.class).setup().get();
        advance(1000);
        await(() -> com.vellalia.sdk.core.login.LeyoGameServerLogin.getInstance().isLogin());
        // The buttons sit in the first child of the content view: child 0 pays, and child 1
        // queries and consumes.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);

        buttons.getChildAt(0).performClick();
        AlertDialog dialog = awaitPayDialog();
        assertEquals("测试礼包", ((TextView) dialog.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("¥ 0.01", ((TextView) dialog.findViewById(R.id.tv_product_price)).getText().toString());

        PayTask.setResultStatus("9000");
        dialog.findViewById(R.id.btn_pay).performClick();
        String orderId = awaitOrderId("unifiedOrder");
        server.markPaid(orderId);
        await(() -> server.requests("eventPay").size() == 1);

        buttons.getChildAt(1).performClick();
        await(() -> server.requests("cost").size() == 1);
        assertEquals(orderId, new JSONObject(server.requests("cost").get(0).body).getString("order_id"));
        // a later query no longer lists it, so the button has nothing to consume
        buttons.getChildAt(1).performClick();
        await(() -> server.requests("queryOrder").size() == 2);
        Thread.sleep(100);
        advance(10);
        assertEquals(1, server.requests("cost").size());
    }
}
