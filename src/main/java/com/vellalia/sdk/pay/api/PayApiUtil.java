/*
 * Wraps the payment server's HTTP endpoints as static helpers. Each helper checks the
 * LeyoGameServerLogin singleton, builds a JSON body, posts it through the activity's NetManager
 * instance with getHeaders(false), and turns the reply into a callback. Replies share one
 * envelope: an integer status where 200 means success, a data member with the payload, and a
 * message string on other statuses. A purchase can flow from getPayWay's pay_way into
 * createOrder's pay_type, and from createOrder's order_id into unifiedOrder, checkOrderResult,
 * consume and sendPayEvent. Nothing is stored here, so login state and headers always come from
 * the singleton at call time.
 */
package com.vellalia.sdk.pay.api;

import android.app.Activity;

import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.IDUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.LeyoPayParam;
import com.vellalia.sdk.pay.callback.CreateOrderCallback;
import com.vellalia.sdk.pay.callback.GetPayWayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.pay.callback.OrderResultCallback;
import com.vellalia.sdk.pay.callback.UnifiedOrderCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there are no fields, so calls do not share state through this class
 * and can be made in any order once the user is logged in.
 */
public class PayApiUtil {

    /**
     * 获取支付方式
     *
     * @param activity
     */
    public static void getPayWay(final Activity activity, final GetPayWayCallback callback) {
        // Each method here checks login before building any request, so a logged-out user never
        // causes a network call. getPayWay reports -1 here, the same value it reports for non-200
        // replies and transport failures.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The request body for this call carries only the app's package name, under the key
            // package.
            String packageName = activity.getPackageName();
            jsonObject.put("package", packageName);

            // The method itself returns nothing; the result reaches the caller only through the
            // ReqCallBack below.
            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/getPayWay", jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil getPayWay onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        int status = jsonObject1.getInt("status");
                        // A real value comes only from status 200 with data.pay_way. For example,
                        // {"status":200,"data":{"pay_way":1}} calls onResult(1), while a reply
                        // with status 500 calls onResult(-1).
                        if (status == 200) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                            int payWay = jsonObject2.getInt("pay_way");
                            if (callback != null) {
                                callback.onResult(payWay);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1);
                            }
                        }

                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks status, data or pay_way, ends
                        // here after printing the trace, and the callback is not called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil getPayWay onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建订单
     *
     * @param activity
     */
    public static void createOrder(final Activity activity, int payWay, LeyoPayParam sdkPayParam, final CreateOrderCallback callback) {
        // A logged-out user gets onFailed with a fixed message, the same method that server and
        // network errors use, so callers handle all failures in one place.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject jsonObject1 = new JSONObject();
            // The body combines the uid from IDUtil, the parsed amount, the fixed currency code
            // CNY, the product id, the chosen pay type and the package name.
            String userId = IDUtil.getUserId(activity);
            jsonObject1.put("uid", userId);

            // mProductPrice must hold a whole-number string. "600" posts amount 600, while "6.00"
            // makes parseInt throw NumberFormatException, which this try does not catch.
            int amount = Integer.parseInt(sdkPayParam.mProductPrice);
            jsonObject1.put("amount", amount);
            jsonObject1.put("amount_code", "CNY");

            String productId = sdkPayParam.mProductId;
            jsonObject1.put("product_id", productId);
            // payWay is posted unchanged as pay_type, and no range check is made on it here.
            jsonObject1.put("pay_type", payWay);
            String packageName = activity.getPackageName();
            jsonObject1.put("package", packageName);

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/createOrder", jsonObject1.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil createOrder onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // On status 200 the new order id is read from data.order_id and passed to
                        // onSucceed. On any other status, the server's message string is passed to
                        // onFailed instead.
                        if (status == 200) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String orderId = dataObject.getString("order_id");
                            if (callback != null) {
                                callback.onSucceed(orderId);
                            }
                        } else {
                            if (callback != null) {
                                // message is read only when a callback exists, so with a null
                                // callback that field is never read.
                                String errorMsg = jsonObject.getString("message");
                                callback.onFailed(errorMsg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // Transport failures forward NetManager's error text to onFailed unchanged.
                    LeyoLogUtil.logE("PayApiUtil createOrder onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the order id. On status 200 the whole data object is handed back as a string
     * together with its pay_type, so the caller parses any pay-type-specific fields itself.
     */
    public static void unifiedOrder(final Activity activity, String orderId, final UnifiedOrderCallback callback) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            if (callback != null) {
                callback.onFailed("user do not login");
            }
            return;
        }

        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("order_id", orderId);

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/unifiedOrder", jsonObject1.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil unifiedOrder onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            int payType = dataObject.getInt("pay_type");
                            if (callback != null) {
                                // The string passed on still contains pay_type. For example, data
                                // {"pay_type":2,"x":"y"} yields onSucceed(2,
                                // "{\"pay_type\":2,\"x\":\"y\"}").
                                callback.onSucceed(payType, dataObject.toString());
                            }
                        } else {
                            if (callback != null) {
                                String errorMsg = jsonObject.getString("message");
                                callback.onFailed(errorMsg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil unifiedOrder onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.onFailed(errorMsg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every outcome is reported through orderResult(status, msg, orderId). Outcomes without a
     * server verdict (logged out, non-200 envelope, transport failure) use status 2 together with
     * the order id the caller passed in.
     */
    public static void checkOrderResult(final Activity activity, final String orderId, final OrderResultCallback callback) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            if (callback != null) {
                callback.orderResult(2, "user do not login", orderId);
            }
            return;
        }

        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("order_id", orderId);

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/checkOrder", jsonObject1.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil checkOrderResult onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // data.status is the order's own status and is separate from the
                            // envelope status checked above. On success both the message and the
                            // order id are taken from the reply rather than from the argument.
                            int payStatus = dataObject.getInt("status");
                            String resultOrderId = dataObject.getString("order_id");
                            String msg = dataObject.getString("msg");
                            if (callback != null) {
                                callback.orderResult(payStatus, msg, resultOrderId);
                            }
                        } else {
                            if (callback != null) {
                                String errorMsg = jsonObject.getString("message");
                                // orderId is the method parameter, captured by the anonymous
                                // callback because it is final.
                                callback.orderResult(2, errorMsg, orderId);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil checkOrderResult onReqFailed\n" + errorMsg);
                    if (callback != null) {
                        callback.orderResult(2, errorMsg, orderId);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The reply is only logged, and when the user is not logged in the method returns with no
     * notice, so callers cannot learn whether the server accepted the request.
     */
    public static void consume(Activity activity, String orderId) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/cost", jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil consume onReqSuccess\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil consume onReqFailed\n" + errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so the request carries nothing but the login headers to select orders.
     */
    public static void queryOrder(final Activity activity, final LeyoQueryOrderCallback callback) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            // No callback is made here, on a transport failure, on a non-200 status, or when data
            // is empty. In these cases a caller waiting on onResult gets no signal at all.
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            return;
        }

        try {

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.payment/queryOrder", "", LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil queryOrder onReqSuccess\n" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only a non-empty data array reaches the callback, rewrapped as
                            // {"data":[...]} so the caller receives an object rather than a bare
                            // array. For example, "data":[] produces no call.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("data", jsonArray);

                                if (callback != null) {
                                    callback.onResult(jsonObject1.toString());
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil queryOrder onReqFailed\n" + errorMsg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the uid from IDUtil, the order id, the product id under the key type, and the price
     * under amount. The reply is only logged.
     */
    public static void sendPayEvent(Activity activity, String orderId, String productId, String productPrice) {
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("PayApiUtil getPayWay: user do not login");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            String userId = IDUtil.getUserId(activity);
            jsonObject.put("uid", userId);
            jsonObject.put("order_id", orderId);
            jsonObject.put("type", productId);
            // productPrice is sent as the given string, unlike createOrder, which parses it to an
            // int. "6.00" therefore goes out as "6.00" here.
            jsonObject.put("amount", productPrice);

            NetManager.getInstance(activity).doPostWithJson("https://data.paygate.example/api/v1.index/eventPay", jsonObject.toString(), LeyoGameServerLogin.getInstance().getHeaders(false), new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("PayApiUtil sendPayEvent\n" + result);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("PayApiUtil sendPayEvent\n" + errorMsg);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
