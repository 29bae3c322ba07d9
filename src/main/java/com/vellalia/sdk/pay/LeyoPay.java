/*
 * Runs one payment as a chain of asynchronous steps: fetch the available pay channel, show the pay
 * dialog, create an order, ask the server for pay data, then hand off to the Alipay or WeChat
 * helper. Each server or dialog callback posts a Message to mHandler, which runs the next step on
 * the main looper according to the message's what code. The steps share state held on the
 * singleton (activity, params, caller callback, order ID), which pay() sets before the chain
 * starts. The loading dialog is shown around the server calls and closed before the pay dialog or
 * when a result is reported to the caller.
 */
package com.vellalia.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.pay.alipay.LeyoALipayUtil;
import com.vellalia.sdk.pay.api.PayApiUtil;
import com.vellalia.sdk.pay.callback.CreateOrderCallback;
import com.vellalia.sdk.pay.callback.GetPayWayCallback;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.pay.callback.PayDialogCallback;
import com.vellalia.sdk.pay.callback.UnifiedOrderCallback;
import com.vellalia.sdk.pay.dialog.PayDialog;
import com.vellalia.sdk.pay.wchat.LeyoWChatPayUtil;

public class LeyoPay {
    /**
     * Message what codes for mHandler; each one names the step that handleMessage runs next.
     */
    private final int SHOW_PAY_DIALOG = 0;
    private final int CREATE_ORDER = 1;
    private final int UNIFIED_ORDER = 2;
    private final int ALIPAY = 3;
    private final int WCHAT = 4;

    /**
     * Set by pay() and read by every later step; a second pay() call before the first chain ends
     * overwrites these values for both.
     */
    private Activity mActivity;
    private LeyoPayParam mPayParam;
    private LeyoPayCallback mLeyoPayCallback;
    /**
     * Filled when the UNIFIED_ORDER message is handled and read later by toAliPay and toWchatPay
     * when they build their helpers.
     */
    private String mOrderId;

    public static Dialog mLoadingDialog;
    public static LeyoPay instance;

    /**
     * Lazily creates the shared instance, so all payment flows run through the same fields and
     * handler.
     */
    public static LeyoPay getInstance() {
        if (instance == null) {
            synchronized (LeyoPay.class) {
                instance = new LeyoPay();
            }
        }
        return instance;
    }

    /**
     * A null callback only logs, because there is nowhere to report to; a null activity or null
     * params is reported through payFailed before any state is stored or any request is sent.
     */
    public void pay(Activity mActivity, LeyoPayParam payParam, LeyoPayCallback leyoPayCallback) {
        if (leyoPayCallback != null) {
            if (mActivity == null) {
                LeyoLogUtil.logE("activity is null");
                leyoPayCallback.payFailed("activity is null");
                return;
            }

            if (payParam == null) {
                LeyoLogUtil.logE("payParam is null");
                leyoPayCallback.payFailed("payParam is null");
                return;
            }

            this.mActivity = mActivity;
            this.mPayParam = payParam;
            this.mLeyoPayCallback = leyoPayCallback;
            // A fresh loading dialog is created for each pay() call, tied to the given activity,
            // and replaces the previous one.
            this.mLoadingDialog = LoadingDialogUtil.createLoadingDialog(mActivity);
            getPayWay();
        } else {
            LeyoLogUtil.logE("LeyoPayCallback is null");
        }
    }

    /**
     * The loading dialog stays visible until showPayDialog closes it; the channel result goes
     * through mHandler, so the dialog is built on the main looper.
     */
    private void getPayWay() {
        LoadingDialogUtil.showDialog(mLoadingDialog);
        PayApiUtil.getPayWay(mActivity, new GetPayWayCallback() {
            @Override
            public void onResult(int channel) {
                Message message = new Message();
                message.what = SHOW_PAY_DIALOG;
                // The int channel is boxed into an Integer here, and handleMessage casts it back.
                message.obj = channel;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * An operation of 0 means the user cancelled and goes straight to payCancel; any other value
     * is treated as the chosen pay type and passed on to createOrder.
     */
    private void showPayDialog(int channel) {
        LoadingDialogUtil.closeDialog(mLoadingDialog);
        PayDialog.showView(mActivity, mPayParam.mProductName, mPayParam.mProductPrice, channel, new PayDialogCallback() {
            @Override
            public void onPayOperation(int operation) {
                // 0 表示用户取消
                if (operation == 0) {
                    if (mLeyoPayCallback != null) {
                        mLeyoPayCallback.payCancel();
                    }
                } else {
                    Message message = new Message();
                    message.what = CREATE_ORDER;
                    message.obj = operation;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * On success the loading dialog is left open and the order ID is forwarded to UNIFIED_ORDER;
     * on failure the dialog is closed and the server message is passed to payFailed.
     */
    private void createOrder(int payType) {
        LoadingDialogUtil.showDialog(mLoadingDialog);
        PayApiUtil.createOrder(mActivity, payType, mPayParam, new CreateOrderCallback() {
            @Override
            public void onSucceed(String orderId) {
                Message message = new Message();
                message.what = UNIFIED_ORDER;
                message.obj = orderId;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed(String msg) {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payFailed(msg);
                }
            }
        });
    }

    /**
     * No showDialog call here: the loading dialog opened in createOrder is still visible, because
     * that step's success path does not close it.
     */
    private void unifiedOrder(String orderId) {
        PayApiUtil.unifiedOrder(mActivity, orderId, new UnifiedOrderCallback() {
            @Override
            public void onSucceed(int payType, String data) {
                Message message = new Message();
                message.obj = data;
                // 7 为微信支付，2 为支付宝支付
                if (payType == 7) {
                    message.what = WCHAT;
                } else if (payType == 2) {
                    message.what = ALIPAY;
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed(String msg) {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payFailed(msg);
                }
            }
        });
    }

    /**
     * Both calls pass through to PayApiUtil using the activity stored by the most recent pay()
     * call.
     */
    public void queryOrder(LeyoQueryOrderCallback callback) {
        PayApiUtil.queryOrder(mActivity, callback);
    }

    public void consume(String consumeJson) {
        PayApiUtil.consume(mActivity, consumeJson);
    }

    /**
     * Combines the server's pay data, the product ID from the params and the order ID from the
     * unified-order step, then wraps the caller's callback so that every outcome closes the
     * loading dialog first.
     */
    private void toAliPay(String payData) {
        LeyoALipayUtil.ALiPayBuilder builder = new LeyoALipayUtil.ALiPayBuilder().setPayData(payData).setProductId(mPayParam.mProductId).setOrderId(mOrderId);
        LeyoALipayUtil aLiPayUtil = builder.build();
        aLiPayUtil.toALiPay(mActivity, new LeyoPayCallback() {
            @Override
            public void paySucceed(String productId, String orderId) {
                // 支付成功埋点
                LeyoTracking.getInstance().payEvent(orderId, mPayParam.mProductPrice, "2");
                // 支付成功结束Loading
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.paySucceed(productId, orderId);
                }
            }

            @Override
            public void payFailed(String msg) {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payFailed(msg);
                }
            }

            @Override
            public void payCancel() {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payCancel();
                }
            }
        });
    }

    /**
     * Mirrors toAliPay; only the helper class and the tracking code differ.
     */
    private void toWchatPay(String payData) {
        LeyoWChatPayUtil.WChatPayBuilder builder = new LeyoWChatPayUtil.WChatPayBuilder().setPayData(payData).setProductId(mPayParam.mProductId).setOrderId(mOrderId);
        LeyoWChatPayUtil wChatPayUtil = builder.build();
        wChatPayUtil.toWchatPay(mActivity, new LeyoPayCallback() {
            @Override
            public void paySucceed(String productId, String orderId) {
                // 支付成功埋点
                LeyoTracking.getInstance().payEvent(orderId, mPayParam.mProductPrice, "1");
                // 支付成功结束Loading
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.paySucceed(productId, orderId);
                }
            }

            @Override
            public void payFailed(String msg) {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payFailed(msg);
                }
            }

            @Override
            public void payCancel() {
                LoadingDialogUtil.closeDialog(mLoadingDialog);
                if (mLeyoPayCallback != null) {
                    mLeyoPayCallback.payCancel();
                }
            }
        });
    }

    /**
     * The pay type is read from PayDialog's static field and is not stored in this class.
     */
    public int getPayType(){
        return PayDialog.payType;
    }

    /**
     * Bound to the main looper, so every step runs there whatever thread the API callback arrives
     * on; each case casts obj to the type its sender put in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PAY_DIALOG:
                    int channel = (Integer) msg.obj;
                    showPayDialog(channel);
                    break;
                case CREATE_ORDER:
                    int payType = (Integer) msg.obj;
                    createOrder(payType);
                    break;
                case UNIFIED_ORDER:
                    // The order ID is stored before unifiedOrder runs, so the later pay helpers
                    // can read it from mOrderId.
                    mOrderId = String.valueOf(msg.obj);
                    unifiedOrder(mOrderId);
                    break;
                case ALIPAY:
                    String aliPayData = String.valueOf(msg.obj);
                    toAliPay(aliPayData);
                    break;
                case WCHAT:
                    String wchatPayData = String.valueOf(msg.obj);
                    toWchatPay(wchatPayData);
                    break;
            }
        }
    };
}
