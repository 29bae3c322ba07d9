/*
 * Runs each POST on a cached thread pool. The URL may first be rewritten by resolve, the body is
 * written as UTF-8, and the reply is read in full; deliver then posts the outcome to the main
 * looper. Callers never block and always get the result on the main thread, where views can be
 * touched. One shared instance serves the whole process.
 */
package com.vellalia.sdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON off the main thread and calls back on the main thread: the body on HTTP 200, else
 * the failure text.
 */
public class NetManager {

    /**
     * When this system property is set (for example http://127.0.0.1:8080), it replaces the
     * scheme and host of every URL, so that a run reaches a server on this machine.
     */
    public static final String HOST_PROPERTY = "leyo.net.host";

    private static volatile NetManager instance;

    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones, so concurrent
     * requests never wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when it is built, so every callback runs on the main thread,
     * whichever thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    /**
     * The context may be null: nothing here needs it.
     */
    public static NetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void doPostWithJson(final String url, final String json, final HashMap headers, final ReqCallBack<String> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    connection.setRequestMethod("POST");
                    // Each timeout is 10 seconds; a slow connect or read throws and is reported
                    // through the catch below.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    if (headers != null) {
                        // The map is raw, so keys and values become text through String.valueOf; a
                        // null value is sent as the text "null".
                        for (Object entry : headers.entrySet()) {
                            Map.Entry header = (Map.Entry) entry;
                            connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Only exactly 200 is a success; any other code, 201 and 204 included, is
                    // reported as a failure such as "http code 500".
                    if (code == HttpURLConnection.HTTP_OK) {
                        deliver(callBack, true, read(connection.getInputStream()));
                    } else {
                        deliver(callBack, false, "http code " + code);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any exception, from a bad URL to a timeout, becomes its toString text, so
                    // the class name is part of the message.
                    deliver(callBack, false, String.valueOf(e));
                }
            }
        });
    }

    private static String resolve(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        // Worked case: with "://" at index 5, the search for the next slash starts at index 8,
        // past the scheme. Everything from that slash on, the path and query, is kept after the
        // property value. When there is no slash after the host, only the property value is used.
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return host + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded only once, at the end, so a multi-byte UTF-8 character split
            // across two 4096-byte reads is not broken.
            return out.toString("UTF-8");
        }
    }

    private void deliver(final ReqCallBack<String> callBack, final boolean success, final String text) {
        // A null callback only skips delivery; the request has already been sent.
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onReqSuccess(text);
                } else {
                    callBack.onReqFailed(text);
                }
            }
        });
    }
}
