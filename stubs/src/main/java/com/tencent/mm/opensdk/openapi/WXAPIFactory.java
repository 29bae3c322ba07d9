package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's API factory: no WeChat app is installed here, so a request is logged and
 * answered false.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.i("WXAPI", "registerApp " + appId);
                return false;
            }

            @Override
            public boolean sendReq(PayReq request) {
                Log.i("WXAPI", "sendReq prepayId=" + request.prepayId + " partnerId=" + request.partnerId);
                return false;
            }
        };
    }
}
