/*
 * Runs one WeChat payment. onCreate reads the intent extras, parses payInfo from payData and sends
 * a PayReq through the WeChat OpenSDK. Once the activity has been paused, each resume shows a
 * result panel: confirm queries the order, and "problem" resends the same request. Confirm or back
 * triggers the query at most once: a loading dialog appears, the order is checked one second
 * later, and the result goes to the static callback before the activity finishes.
 */
package com.vellalia.sdk.pay.wchat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.pay.R;
import com.vellalia.sdk.pay.api.PayApiUtil;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.OrderResultCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WChatPayResultActivity extends Activity {

    private Dialog mLoadingDialog;

    private Activity mActivity;

    private String mPayData;

    private String mOrderId;

    private String mProductId;
    // Set once paused (WeChat opened), so the result view is shown on return
    private boolean isShowResultView=false;
    // Set by the first confirm or back, so the order is queried and reported only once
    private boolean isQueryOrder=false;

    /**
     * Static so LeyoWChatPayUtil can set it before this activity exists. Every call site checks it
     * for null.
     */
    private static LeyoPayCallback mLeyoPayCallback;

    public static void setPayCallback(LeyoPayCallback mLeyoPayCallback){
        WChatPayResultActivity.mLeyoPayCallback=mLeyoPayCallback;
    }

    /**
     * Message codes for mHandler. SHOW_LOADING_DIALOG leads to QUERY_ORDER_RESULT after a
     * one-second delay.
     */
    private final int SHOW_RESULT_VIEW=0;
    private final int QUERY_ORDER_RESULT=1;
    private final int SHOW_LOADING_DIALOG=2;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHOW_RESULT_VIEW:
                    showResultView();
                    break;
                case QUERY_ORDER_RESULT:
                    // The order is checked by the mOrderId received in the intent. paySucceed
                    // receives the orderId that the check returns.
                    PayApiUtil.checkOrderResult(mActivity, mOrderId, new OrderResultCallback() {
                        @Override
                        public void orderResult(int resultCode, String logInfo, String orderId) {
                            // The dialog is closed only while the activity is alive. After back it
                            // is finishing, and no dialog was created in that case.
                            if (!isDestroyed() && !isFinishing()) {
                                LoadingDialogUtil.closeDialog(mLoadingDialog);
                            }
                            // A resultCode of 1 maps to paySucceed, 5 to payCancel, and any other
                            // value to payFailed with logInfo. The activity then finishes in every
                            // case.
                            if (1 == resultCode) {
                                if (null != mLeyoPayCallback) {
                                    mLeyoPayCallback.paySucceed(mProductId, orderId);
                                }
                            } else {
                                if (resultCode == 5) {
                                    if (null != mLeyoPayCallback) {
                                        mLeyoPayCallback.payCancel();
                                    }
                                } else {
                                    if (null != mLeyoPayCallback) {
                                        mLeyoPayCallback.payFailed(logInfo);
                                    }
                                }
                            }

                            WChatPayResultActivity.this.finish();
                        }
                    });
                    break;
                case SHOW_LOADING_DIALOG:
                    // After back the activity is already finishing, so only the query runs.
                    if (!isFinishing()) {
                        mLoadingDialog = LoadingDialogUtil.createLoadingDialog(WChatPayResultActivity.this);
                        LoadingDialogUtil.showDialog(mLoadingDialog);
                    }
                    mHandler.sendEmptyMessageDelayed(QUERY_ORDER_RESULT, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wchat_pay);

        mActivity=this;

        mOrderId=getIntent().getStringExtra("payOrderId");
        mProductId=getIntent().getStringExtra("productId");
        mPayData=getIntent().getStringExtra("payData");
        pay(mPayData);


    }

    private void pay(String payData){
        try {
            // Expects {"payInfo":{appid, partnerid, prepayid, package, noncestr, timestamp,
            // sign}}. A missing key throws JSONException, which is logged, no request is sent, and
            // the activity stays open until confirm or back.
            JSONObject payInfoObject=new JSONObject(payData).getJSONObject("payInfo");
            String appId=payInfoObject.getString("appid");

            // The API is created without an app id and then registered with the appid taken from
            // the payload.
            IWXAPI api= WXAPIFactory.createWXAPI(this,null);
            api.registerApp(appId);
            PayReq request=new PayReq();
            request.appId=appId;
            request.partnerId=payInfoObject.getString("partnerid");
            request.prepayId=payInfoObject.getString("prepayid");
            request.packageValue= payInfoObject.getString("package");
            request.nonceStr=payInfoObject.getString("noncestr");
            request.timeStamp=payInfoObject.getString("timestamp");
            request.sign=payInfoObject.getString("sign");

            // This hands the request to WeChat. The outcome is learned later through the order
            // query, not through this call.
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            LeyoLogUtil.logE("WChatPayResultActivity pay Exception: "+e.getMessage());
        }
    }

    /**
     * Finds the views and sets the listeners again on every call, so repeated resumes just rebind
     * the same handlers.
     */
    private void showResultView(){
        RelativeLayout wechat_pay_result_view=findViewById(R.id.rl_wchat_pay_result);
        wechat_pay_result_view.setVisibility(View.VISIBLE);

        View btnConfirm=findViewById(R.id.btn_wchat_pay_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderResult();
            }
        });

        View btnProblem =findViewById(R.id.btn_wchat_pay_problem);
        btnProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the same PayReq from the stored payData. It does not touch isQueryOrder,
                // so a later confirm can still query.
                pay(mPayData);
            }
        });
    }

    private void queryOrderResult(){
        // Guards against double reporting when confirm is tapped repeatedly or back follows
        // confirm.
        if(isQueryOrder){
            return;
        }
        isQueryOrder=true;
        mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LeyoLogUtil.logV("WChatPayResultActivity onResume");
        // The first resume after onCreate has the flag false, so the panel appears only after the
        // activity has been paused, for example while WeChat was in front.
        if(isShowResultView){
            showResultView();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LeyoLogUtil.logV("WChatPayResultActivity onPause");

        // Any pause sets the flag, not only a switch to WeChat.
        isShowResultView=true;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity, but the queued query still runs, with no loading dialog,
        // and reports through the static callback.
        super.onBackPressed();
        queryOrderResult();

    }
}
