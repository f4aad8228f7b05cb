/*
 * Builds request URLs from the stored server address, runs each request on a thread pool and
 * reports through RequestCallback. GET puts the encoded parameters in the query string, while POST
 * sends them as a form body. Both prefix the path with serverUrl, which ZeusOSSDK.init sets;
 * before that, Java string concatenation turns the null address into the text "null". Each reply's
 * Date header also updates DateUtils' server clock.
 */
package com.cytenia.base.common.net;

import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.DateUtils;
import com.cytenia.base.common.utils.IoUtils;
import com.cytenia.base.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP to the SDK server off the main thread. The callback runs on the worker thread: status 200
 * gives onSuccess(body), another status onFailure(status, body), no connection onFailure(10001).
 */
public class RequestProxy {

    private static final String TAG = RequestProxy.class.getName();
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
     * don't wait for one another and can finish in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * volatile so that a URL set on the init thread is seen by whichever thread sends later.
     */
    private static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void sendGetRequest(String path, RequestParams params, RequestCallback callback) {
        String query = params.encode();
        // With path "/api/x" and parameters a=1 the URL is serverUrl + "/api/x?a=1". Empty
        // parameters add no "?".
        send("GET", serverUrl + path + (query.isEmpty() ? "" : "?" + query), null, callback);
    }

    public static void sendPostRequest(String path, RequestParams params, RequestCallback callback) {
        send("POST", serverUrl + path, params.encode(), callback);
    }

    private static void send(final String method, final String url, final String body, final RequestCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "[" + method + "] " + url + (body != null ? " " + body : ""));
                int code;
                String result;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // 10 s each for connecting and for reading. A timeout is an IOException, so it
                    // ends in onFailure(10001).
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        // Only POST passes a body, so GET never opens an output stream.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                        // The body is fully written and closed before getResponseCode, which then
                        // waits for the reply.
                        outputStream.close();
                    }
                    code = connection.getResponseCode();
                    // Returns 0 when the header is missing or can't be parsed, and then the server
                    // clock is left unchanged.
                    long date = connection.getHeaderFieldDate("Date", 0);
                    if (date > 0) DateUtils.setServerTime(date);
                    // For statuses other than 200 the body is in the error stream. That stream can
                    // be null, and read turns null into "".
                    inputStream = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
                    result = read(inputStream);
                } catch (IOException e) {
                    LogUtils.e(TAG, "[" + method + "] " + url + " failed: " + e);
                    // String.valueOf gives the text "null" for an exception without a message, so
                    // the callback never receives a null message.
                    callback.onFailure(10001, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    // Runs on every path, including the early return after onFailure, so the
                    // stream and the connection are released each time.
                    IoUtils.close(inputStream);
                    if (connection != null) connection.disconnect();
                }
                // The callbacks run after the finally block, so the connection is already closed
                // when the caller's code runs.
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, result);
                }
            }
        });
    }

    /**
     * Copies the stream into memory in reads of at most 1024 bytes until end of stream, then
     * decodes it as UTF-8. A 2500-byte body takes for example reads of 1024, 1024 and 452.
     */
    private static String read(InputStream inputStream) throws IOException {
        if (inputStream == null) return "";
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, bytesRead);
        }
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }
}
