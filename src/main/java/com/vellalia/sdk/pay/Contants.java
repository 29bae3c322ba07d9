/*
 * Compile-time string constants for the pay module: seven server endpoint URLs, each built by
 * appending a versioned path to one host base, plus the game's app ID and channel and the
 * analytics app ID and receiver URL.
 */
package com.vellalia.sdk.pay;

public class Contants {
    /**
     * Every endpoint URL below is this base plus a path, so changing it moves all seven pay
     * endpoints together.
     */
    public static final String LEYO_HOST_URL = "https://pay-api.example/api";
    // 事件上报API
    public static final String LEYO_PAY_EVENT_URL=LEYO_HOST_URL + "/v1.index/eventPay";
    // 获取支付通道API
    public static final String LEYO_PAY_GET_PAY_WAY_URL = LEYO_HOST_URL + "/v1.payment/getPayWay";
    // 创建订单API
    public static final String LEYO_PAY_CREATE_ORDER_URL = LEYO_HOST_URL + "/v1.payment/createOrder";
    // 支付预处理API
    public static final String LEYO_PAY_UNIFIED_ORDER_URL = LEYO_HOST_URL + "/v1.payment/unifiedOrder";
    // 查询订单状态API
    public static final String LEYO_PAY_CHECK_ORDER_URL = LEYO_HOST_URL + "/v1.payment/checkOrder";
    // 结算订单API
    public static final String LEYO_PAY_COST_ORDER_URL = LEYO_HOST_URL + "/v1.payment/cost";
    // 查询结算订单结果API
    public static final String LEYO_PAY_QUERY_ORDER_URL = LEYO_HOST_URL + "/v1.payment/queryOrder";

    // 游戏的应用 ID 和渠道
    public static final String LEYO_APP_ID = "100084";
    public static final String CHANNEL = "leyo";
    // 数数统计
    public static final String TA_APP_ID = "leyo-ta-app-id";
    public static final String TA_SERVER_URL = "https://ta-receiver.example";

}
