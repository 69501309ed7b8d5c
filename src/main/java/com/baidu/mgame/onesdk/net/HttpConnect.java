/*
 * sendRequest numbers each call from a shared counter, queues deliver on a cached thread pool and
 * returns the id at once. deliver performs the HTTP exchange and lets JsonHelper parse a 200 body
 * by tag. It also moves a nonzero server errno onto the error path, so the listener gets either a
 * parsed result or a code with a message. NetManager keeps one instance, so the counter, pool and
 * handler are shared by all callers.
 */
package com.baidu.mgame.onesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mgame.onesdk.json.JsonHelper;
import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.baidu.mgame.onesdk.utils.UtilTool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each request on a worker thread over HttpURLConnection and hands its outcome to the
 * listener on the main looper.
 */
class HttpConnect implements IHttpInterface {

    private static final int TIMEOUT = 15000;

    /**
     * The first id is 1, and incrementAndGet keeps ids distinct when several threads send at once.
     */
    private final AtomicInteger mRequestId = new AtomicInteger();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int sendRequest(final boolean isJson, final String url, final int tag,
                           final String data, final INetListener listener) {
        // The id exists before the work is queued, so the caller can match it against the later
        // callback.
        final int requestId = mRequestId.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(requestId, tag, isJson, url, data, listener);
            }
        });
        return requestId;
    }

    private void deliver(final int requestId, int tag, boolean isJson, String url, String data,
                         final INetListener listener) {
        // Stays -1 when the exchange fails before a response code is read, so the error callback
        // gets -1 and the exception's message.
        int status = -1;
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", isJson
                        ? "application/json;charset=utf-8"
                        : "application/x-www-form-urlencoded;charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("utf-8"));
                out.close();
            }
            status = conn.getResponseCode();
            // For any other status the message is the HTTP reason phrase, such as "Not Found", not
            // the server's error page.
            body = status == HttpURLConnection.HTTP_OK
                    ? UtilTool.readText(conn.getInputStream()) : conn.getResponseMessage();
            conn.disconnect();
        } catch (IOException e) {
            body = e.getMessage();
        }

        BaseResult result = null;
        if (status == HttpURLConnection.HTTP_OK) {
            result = JsonHelper.parserWithTag(tag, body);
            // When there is no parser result for this tag, the raw body becomes the content of a
            // fresh BaseResult, whose errno is 0.
            if (result == null) {
                result = new BaseResult();
                result.setmContent(body);
            } else if (result.getErrno() != 0) {
                status = result.getErrno();
                body = result.getErrmsg();
                result = null;
            }
        }
        final BaseResult success = result;
        final int code = status;
        final String message = body;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success != null) {
                    listener.onNetResponse(success, requestId);
                } else {
                    listener.onNetResponseErr(requestId, code, message);
                }
            }
        });
    }
}
