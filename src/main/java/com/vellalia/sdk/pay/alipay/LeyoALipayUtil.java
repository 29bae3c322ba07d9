/*
 * Starts an Alipay payment from server-supplied data and maps the outcome to a LeyoPayCallback.
 * ALiPayBuilder collects the pay data, product ID and order ID, and build() ties them to a new
 * instance. toALiPay reads "payInfo" from the pay data JSON, runs the blocking PayTask.payV2 on a
 * new thread, and posts the result map to mHandler. A status of "9000" leads to a server-side
 * order check whose status picks success, cancel or failure; any other status reports failure with
 * the memo.
 */
package com.vellalia.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.api.PayApiUtil;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.OrderResultCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoALipayUtil {
    /**
     * What code for the result message that the worker thread posts.
     */
    private final int SDK_PAY_FLAG = 1;
    private Activity mActivity;
    private ALiPayBuilder builder;
    private LeyoPayCallback mLeyoPayCallback;

    /**
     * Private, so instances are created only through ALiPayBuilder.build().
     */
    private LeyoALipayUtil(ALiPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * The activity and callback are stored on the instance because mHandler reads them later,
     * after the payment thread finishes.
     */
    public void toALiPay(Activity activity, LeyoPayCallback payCallback) {
        this.mActivity = activity;
        this.mLeyoPayCallback = payCallback;
        String payData = builder.getPayData();
        try {
            JSONObject jsonObject = new JSONObject(payData);
            // getString throws JSONException if "payInfo" is missing or the data is not a JSON
            // object; the catch below then only prints the trace, and no callback is called.
            final String orderInfo = jsonObject.getString("payInfo");
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // A new thread is started for each call, so the blocking payV2 does not run on the
            // caller's thread.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that built this instance; in
     * LeyoPay that is the main looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String resultMsg = payResult.getMemo();
                    LeyoLogUtil.logI("resultStatus: " + resultStatus);
                    LeyoLogUtil.logI("resultMsg: " + resultMsg);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 查询支付结果
                        PayApiUtil.checkOrderResult(mActivity,
                                builder.getOrderId(), new OrderResultCallback() {
                                    @Override
                                    public void orderResult(int status, String msg,String orderId) {
                                        // The server status decides the outcome: 1 is success
                                        // (reported with the builder's product ID and the server's
                                        // order ID), 5 is cancel, and any other value is failure
                                        // with the server message.
                                        if (status == 1) {
                                            if (mLeyoPayCallback != null) {
                                                mLeyoPayCallback.paySucceed(builder.getProductId(),orderId);
                                            }
                                        } else if (status == 5) {
                                            if (mLeyoPayCallback != null) {
                                                mLeyoPayCallback.payCancel();
                                            }
                                        } else {
                                            if (mLeyoPayCallback != null) {
                                                mLeyoPayCallback.payFailed(msg);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (mLeyoPayCallback != null) {
                            // The Alipay memo becomes the failure message for every status other
                            // than "9000".
                            mLeyoPayCallback.payFailed(resultMsg);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Holds the values used by one payment; the order ID set here is the one the server-side check
     * queries after a "9000" result.
     */
    public static class ALiPayBuilder {
        private String payData;
        private String productId;
        private String orderId;

        /**
         * The new instance keeps a reference to this builder, so a setter called afterwards
         * changes what that instance reads.
         */
        public LeyoALipayUtil build() {
            return new LeyoALipayUtil(this);
        }

        public String getPayData() {
            return payData;
        }

        public ALiPayBuilder setPayData(String payData) {
            this.payData = payData;
            return this;
        }

        public String getProductId() {
            return productId;
        }

        public ALiPayBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public String getOrderId() {
            return orderId;
        }

        public ALiPayBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }
    }
}
