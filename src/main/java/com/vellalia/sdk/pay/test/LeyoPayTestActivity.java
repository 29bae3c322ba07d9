/*
 * Demo activity for the pay SDK. It initializes LeyoSDK in onCreate and logs in from the init
 * callback. It exposes pay and querOrder as View click handlers: pay stores the order id from a
 * successful payment, and querOrder later consumes that stored id after a query returns.
 */
package com.vellalia.sdk.pay.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.LeyoPayParam;
import com.vellalia.sdk.pay.R;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;

public class LeyoPayTestActivity extends Activity {
    private String TAG="system.out";

    private Activity mActivity;

    private String appid = "YOUR_LEYO_APPID";
    private String channel = "test";

    private boolean isUnion=false;


    private String productId = "test0000";
    private String productName = "测试礼包";
    private String productPrice = "1";

    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the title bar. Android requires this call before setContentView, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leyo_pay_test);

        mActivity = this;

        LeyoLogUtil.setDebug(true);

        LeyoInitParam initParam = new LeyoInitParam.Builder()
                .setLeyoAppid(appid)
                .setDid("")
                .setChannel(channel)
                .build();

        LeyoSDK.getInstance().initSDK(mActivity, initParam, new LeyoSDKInitCallback() {
            @Override
            public void onInitialized(boolean initCode, int errorCode) {
                // Login is attempted whatever initCode says, passing the init errorCode along.
                // Both login outcomes are ignored.
                LeyoSDK.getInstance().login(errorCode, new LeyoLoginCallback() {
                    @Override
                    public void onLoginSuccess(String result) {

                    }

                    @Override
                    public void onLoginFailed(String errMsg) {

                    }
                });
            }
        });
    }

    public void pay(View view){
        LeyoPayParam payParam = new LeyoPayParam.Builder()
                .setProductId(productId)
                .setProductName(productName)
                .setProductPrice(productPrice)
                .build();

        LeyoPay.getInstance().pay(mActivity, payParam, new LeyoPayCallback() {
            @Override
            public void paySucceed(String mProductId, String orderId) {
                LeyoLogUtil.logI("paySucceed productId: "+mProductId+",orderId: "+orderId);
                // Saved so that querOrder can consume this order later.
                LeyoPayTestActivity.this.orderId = orderId;
            }

            @Override
            public void payFailed(String errMsg) {
                LeyoLogUtil.logE("payFailed errMsg: "+errMsg);
            }

            @Override
            public void payCancel() {
                LeyoLogUtil.logV("payCancel");
            }
        });
    }

    public void querOrder(View view){

        LeyoPay.getInstance().queryOrder(new LeyoQueryOrderCallback() {
            @Override
            public void onResult(String result) {
                LeyoLogUtil.logI("queryOrder onResult: "+result);

                // Consumes after any query result, whatever its content. If no payment succeeded
                // in this activity instance, the id passed is the empty string.
                LeyoPay.getInstance().consume(LeyoPayTestActivity.this.orderId);
            }
        });

    }

}
