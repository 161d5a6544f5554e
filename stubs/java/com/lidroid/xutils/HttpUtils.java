/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry): a small replacement written from
 * the app's calls. Requests run over HttpURLConnection on a background thread; the callbacks run on
 * the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns nothing in this stub, where xUtils 2 returns a handler that can cancel the request.
     * A failed request is not retried here.
     */
    public <T> void send(final HttpMethod method, String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final String fullUrl = params == null ? url : params.appendQuery(url);
        callBack.setRequestUrl(fullUrl);
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    if (method == HttpMethod.POST) {
                        conn.setDoOutput(true);
                        ByteArrayOutputStream form = new ByteArrayOutputStream();
                        if (params != null) {
                            conn.setRequestProperty("Content-Type", params.writeBody(form));
                        }
                        OutputStream out = conn.getOutputStream();
                        form.writeTo(out);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    final String text = body.toString("UTF-8");
                    final String reason = conn.getResponseMessage();
                    conn.disconnect();
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (code < 300) {
                                callBack.onSuccess(new ResponseInfo<T>((T) text));
                            } else {
                                callBack.onFailure(new HttpException(code + " " + reason), reason);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns this stub itself. In xUtils 2 it gives the underlying Apache HttpClient, whose
     * connection manager is reached through getConnectionManager.
     */
    public HttpUtils getHttpClient() {
        return this;
    }

    public HttpUtils getConnectionManager() {
        return this;
    }

    /** HttpURLConnection keeps its own idle connections, so there is nothing to close here. */
    public void closeExpiredConnections() {
    }
}
