/*
 * The SDK's HTTP client. A request runs on a background thread and tries its URLs in turn: mode 1
 * is a GET (parameters in the URL), any other mode POSTs the body as JSON. The callback gets the
 * response body, or the last failure, which also goes to the host's HttpReqFailCb.
 */
package com.privirix.qcsdk.util;

import android.util.Log;

import com.privirix.android.tracker.http.HttpRequestDelegate;
import com.privirix.qcsdk.abroad.QCPlatformEx;

import org.json.JSONObject;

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
 * Each request is one task that tries the URLs in array order and stops at the first 2xx answer; a
 * non-2xx status or an exception moves on to the next URL. Only the last attempt's status, body or
 * exception message survives the loop, and it goes to the log, then to the host's HttpReqFailCb if
 * one is set, then to onError. With async the task runs on a shared cached thread pool, otherwise
 * on the caller's thread, and the callbacks run on that same thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void request(final String[] urls, final HashMap<String, String> headers, final HashMap<String, Object> body,
                        final int mode, final DialogTimeouts.NetCallback cb, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An empty urls array skips the loop and reaches the failure path with code 0, a
                // null message and a null URL.
                int code = 0;
                String message = null;
                Exception error = null;
                String failedUrl = null;
                for (String url : urls) {
                    failedUrl = url;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(15000);
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                conn.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                        if (mode != 1) {
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            // A null body posts "{}"; otherwise JSONObject serializes the map and
                            // it is sent as UTF-8.
                            byte[] data = (body == null ? new JSONObject() : new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
                            try (OutputStream out = conn.getOutputStream()) {
                                out.write(data);
                            }
                        }
                        code = conn.getResponseCode();
                        // Statuses of 400 and above are read from the error stream, which may be
                        // null, leaving an empty body as the message.
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        if (in != null) {
                            byte[] b = new byte[4096];
                            // Stops when read returns -1 at end of stream, or 0.
                            for (int n; (n = in.read(b)) > 0; ) {
                                buf.write(b, 0, n);
                            }
                            in.close();
                        }
                        message = buf.toString("UTF-8");
                        conn.disconnect();
                        // Any status outside 200-299 keeps its body as the message and falls
                        // through to the next URL.
                        if (code >= 200 && code < 300) {
                            if (cb != null) {
                                cb.onSuccess(message);
                            }
                            return;
                        }
                        // An HTTP failure carries no exception, so an error left by an earlier URL
                        // is cleared.
                        error = null;
                    } catch (Exception e) {
                        // A failed connection or read reports status 0, the exception's message
                        // and the exception.
                        code = 0;
                        message = e.getMessage();
                        error = e;
                    }
                }
                log("request failed: " + failedUrl + " " + code + " " + message);
                HttpReqFailCb failCb = QCPlatformEx.getInstance().httpReqFailCb;
                if (failCb != null) {
                    // The host's callback runs before the caller's.
                    failCb.onFail(failedUrl, code, error);
                }
                if (cb != null) {
                    cb.onError(code, message, error);
                }
            }
        };
        if (async) {
            EXECUTOR.execute(task);
        } else {
            task.run();
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void reportError(String message) {
        HttpRequestDelegate.getInstance().trackHttpError(message);
    }
}
