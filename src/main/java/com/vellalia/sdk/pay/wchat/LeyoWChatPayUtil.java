/*
 * Launches the WeChat payment flow. WChatPayBuilder collects a product id, an order id and the
 * payData returned by order creation, and build() wraps them in a LeyoWChatPayUtil. toWchatPay
 * stores the callback statically on WChatPayResultActivity and then starts that activity with the
 * three values as intent extras.
 */
package com.vellalia.sdk.pay.wchat;

import android.app.Activity;
import android.content.Intent;

import com.vellalia.sdk.pay.callback.LeyoPayCallback;

public class LeyoWChatPayUtil {

    private WChatPayBuilder wChatPayBuilder;

    private Activity mActivity;
    private LeyoPayCallback mLeyoPayCallback;
    public LeyoWChatPayUtil(WChatPayBuilder wChatPayBuilder) {
        this.wChatPayBuilder = wChatPayBuilder;
    }

    public void toWchatPay(Activity activity, final LeyoPayCallback mLeyoPayCallback) {
        this.mActivity = activity;
        this.mLeyoPayCallback=mLeyoPayCallback;
        // This must run before startActivity because the result activity reports only through this
        // static callback. A later call replaces the callback of any earlier flow.
        WChatPayResultActivity.setPayCallback(mLeyoPayCallback);

        // The extra keys here must match the getStringExtra keys read in
        // WChatPayResultActivity.onCreate.
        Intent mIntent=new Intent(mActivity,WChatPayResultActivity.class);
        mIntent.putExtra("productId",wChatPayBuilder.getProductId());
        mIntent.putExtra("payOrderId",wChatPayBuilder.getOrderId());
        mIntent.putExtra("payData",wChatPayBuilder.getPayData());
        mActivity.startActivity(mIntent);
    }


    /**
     * Fields stay null unless set, and null values are passed through unchanged as extras.
     */
    public static class WChatPayBuilder {
        private String productId;
        private String orderId;
        private String payData;


        public WChatPayBuilder() {

        }

        public LeyoWChatPayUtil build() {
            return new LeyoWChatPayUtil(this);
        }

        /**
         * 微信下单返回
         *
         * @return the payData
         */
        public String getPayData() {
            return payData;
        }

        /**
         * The result activity expects a JSON object holding a payInfo object with the WeChat
         * request fields.
         */
        public WChatPayBuilder setPayData(String payData) {
            this.payData = payData;
            return this;
        }

        public String getOrderId() {
            return orderId;
        }

        public WChatPayBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public String getProductId() {
            return productId;
        }

        public WChatPayBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }
    }
}
