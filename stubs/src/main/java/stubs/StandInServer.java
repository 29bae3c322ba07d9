package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server and the pay server, on 127.0.0.1. Every path is served by its
 * last segment, without case. Replies are HTTP 200 with {"status":..,"message":..,"data":..}.
 * It is a billing stand-in: orders stay unpaid, and only a test's own call (markPaid) pays one.
 * Run alone: StandInServer PORT [REALNAME_TYPE [PAY_WAY]].
 */
public class StandInServer {

    /** One request as it arrived: its last path segment, its headers and its body. */
    public static class Request {
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static class Order {
        final String uid;
        final String productId;
        final int amount;
        final int payType;
        boolean paid;
        boolean consumed;

        Order(String uid, String productId, int amount, int payType) {
            this.uid = uid;
            this.productId = productId;
            this.amount = amount;
            this.payType = payType;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private volatile int realNameType = 1;
    private volatile int payWay = 0;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts it in this process; port 0 takes a free one.
     */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            server.setRealNameType(Integer.parseInt(args[1]));
        }
        if (args.length > 2) {
            server.setPayWay(Integer.parseInt(args[2]));
        }
        System.out.println("stand-in server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setRealNameType(int realNameType) {
        this.realNameType = realNameType;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    /**
     * For tests only: the order becomes paid, as if the user had paid it.
     */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public List<Request> requests() {
        return requests;
    }

    /** The requests that reached a path (its last segment, without case). */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equalsIgnoreCase(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> headers = new HashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toUpperCase(), exchange.getRequestHeaders().getFirst(name));
        }
        String body = read(exchange.getRequestBody());
        requests.add(new Request(path, headers, body));

        JSONObject reply;
        try {
            JSONObject params = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            reply = answer(path.toLowerCase(), headers.get("X-LEYO-TOKEN"), params);
        } catch (JSONException e) {
            reply = reply(400, "malformed request: " + e.getMessage(), null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, String token, JSONObject params) throws JSONException {
        switch (path) {
            case "getconfigs":
                return reply(200, "ok", new JSONObject().put("realname_type", realNameType));
            case "login":
            case "lylogin":
                return login(params.optString("uid"));
            default:
                break;
        }
        String uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            return reply(401, "invalid token", null);
        }
        switch (path) {
            case "online":
            case "bxlog":
            case "eventlog":
            case "eventpay":
                return reply(200, "ok", null);
            case "getpayway":
                return reply(200, "ok", new JSONObject().put("pay_way", payWay));
            case "createorder":
                return createOrder(uid, params);
            case "unifiedorder":
                return unifiedOrder(params.optString("order_id"));
            case "checkorder":
                return checkOrder(params.optString("order_id"));
            case "cost":
                return cost(params.optString("order_id"));
            case "queryorder":
                return queryOrder(uid);
            default:
                return reply(404, "unknown path " + path, null);
        }
    }

    private JSONObject login(String uid) throws JSONException {
        if (uid.isEmpty()) {
            return reply(400, "uid is empty", null);
        }
        String userId = userIds.get(uid);
        if (userId == null) {
            userId = String.valueOf(10001 + userIds.size());
            userIds.put(uid, userId);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return reply(200, "ok", new JSONObject().put("token", token).put("userid", userId));
    }

    private JSONObject createOrder(String uid, JSONObject params) throws JSONException {
        int amount = params.optInt("amount");
        int payType = params.optInt("pay_type");
        if (amount <= 0 || (payType != 2 && payType != 7)) {
            return reply(400, "bad amount or pay_type", null);
        }
        String orderId = "LY" + System.nanoTime();
        orders.put(orderId, new Order(uid, params.optString("product_id"), amount, payType));
        return reply(200, "ok", new JSONObject().put("order_id", orderId));
    }

    private JSONObject unifiedOrder(String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null) {
            return reply(400, "unknown order " + orderId, null);
        }
        JSONObject data = new JSONObject().put("pay_type", order.payType);
        if (order.payType == 2) {
            data.put("payInfo", "out_trade_no=" + orderId + "&total_amount=" + order.amount + "&subject=" + order.productId);
        } else {
            // The keys follow WeChat Pay's app payment parameters, but appid and partnerid are
            // fixed strings and sign is only the hex String hash code of the order id plus amount,
            // not a signature made with a merchant key as WeChat Pay requires.
            data.put("payInfo", new JSONObject()
                    .put("appid", "wx-stand-in")
                    .put("partnerid", "stand-in-partner")
                    .put("prepayid", "prepay-" + orderId)
                    .put("package", "Sign=WXPay")
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("sign", Integer.toHexString((orderId + order.amount).hashCode())));
        }
        return reply(200, "ok", data);
    }

    private JSONObject checkOrder(String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null) {
            return reply(400, "unknown order " + orderId, null);
        }
        return reply(200, "ok", new JSONObject()
                .put("status", order.paid ? 1 : 0)
                .put("order_id", orderId)
                .put("msg", order.paid ? "paid" : "unpaid"));
    }

    private JSONObject cost(String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || !order.paid || order.consumed) {
            return reply(400, "order " + orderId + " is not paid or already consumed", null);
        }
        order.consumed = true;
        return reply(200, "ok", null);
    }

    private JSONObject queryOrder(String uid) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Order> entry : orders.entrySet()) {
            Order order = entry.getValue();
            if (order.uid.equals(uid) && order.paid && !order.consumed) {
                list.put(new JSONObject()
                        .put("order_id", entry.getKey())
                        .put("product_id", order.productId)
                        .put("amount", order.amount));
            }
        }
        return reply(200, "ok", list);
    }

    private static JSONObject reply(int status, String message, Object data) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", status).put("message", message).put("data", data == null ? new JSONObject() : data);
        } catch (JSONException ignored) {
        }
        return reply;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
