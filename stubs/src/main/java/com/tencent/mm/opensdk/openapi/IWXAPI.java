package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's API.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Takes only a PayReq, where WeChat's real API accepts any BaseReq.
     */
    boolean sendReq(PayReq request);
}
