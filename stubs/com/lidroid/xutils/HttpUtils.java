// Stand-in for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** HTTP client over HttpURLConnection; work runs on a pool, callbacks on the main thread. */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object[]> GET_CACHE = new HashMap<String, Object[]>(); // url -> {expiresAt, body}

    private final int timeout;
    private long cacheExpiry = 60 * 1000;
    private int retryCount = 3;
    private String userAgent;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
        this.cacheExpiry = expiryMs;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Returns nothing in this stub, so a caller cannot cancel or track the request; the xUtils
     * send returns a handler for that.
     */
    public void send(final HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        final String fullUrl = withQuery(url, params);
        final long expiry = cacheExpiry;
        start(callBack);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = null;
                    if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                        synchronized (GET_CACHE) {
                            Object[] hit = GET_CACHE.get(fullUrl);
                            if (hit != null && (Long) hit[0] > System.currentTimeMillis()) body = (String) hit[1];
                        }
                    }
                    if (body == null) {
                        HttpURLConnection conn = open(fullUrl, method.name(), null);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(conn, out, callBack, 0);
                        body = new String(out.toByteArray(), charset(conn.getContentType()));
                        if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                            synchronized (GET_CACHE) {
                                GET_CACHE.put(fullUrl, new Object[]{System.currentTimeMillis() + expiry, body});
                            }
                        }
                    }
                    success(callBack, body);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    /**
     * Also returns nothing here, where the xUtils download returns a cancellable handler.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        start(callBack);
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    HttpURLConnection conn = open(url, "GET", have > 0 ? "bytes=" + have + "-" : null);
                    boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null) dir.mkdirs();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(conn, out, callBack, append ? have : 0);
                    } finally {
                        out.close();
                    }
                    if (autoRename) {
                        String name = fileName(conn.getHeaderField("Content-Disposition"));
                        File renamed = name == null ? null : new File(file.getParentFile(), name);
                        if (renamed != null && !renamed.exists() && file.renameTo(renamed)) file = renamed;
                    }
                    success(callBack, file);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    private HttpURLConnection open(String url, String method, String range) throws IOException, HttpException {
        IOException last = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method);
                conn.setUseCaches(false);
                if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
                if (range != null) conn.setRequestProperty("Range", range);
                if ("POST".equals(method)) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // A POST always goes out with an empty body in this stub, and only the
                    // query-string parameters of RequestParams reach the server through withQuery;
                    // xUtils also sends the body parameters added to RequestParams.
                    conn.getOutputStream().close();
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    conn.disconnect();
                    throw new HttpException(code + ": " + conn.getResponseMessage());
                }
                return conn;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private static void copy(HttpURLConnection conn, OutputStream out, final RequestCallBack<?> cb, long done) throws IOException {
        long len = conn.getContentLength();
        final long total = len < 0 ? -1 : len + done;
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            long lastReport = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // Progress is posted at most once per 300 ms, plus once at the end; xUtils paces
                // onLoading by the rate set on the callback instead.
                if (now - lastReport >= 300) {
                    lastReport = now;
                    loading(cb, total, done);
                }
            }
            loading(cb, total, done);
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getQueryStringParams().isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (NameValuePair p : params.getQueryStringParams()) {
                sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
            }
        }
        return "UTF-8";
    }

    private static String fileName(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }

    private static void start(final RequestCallBack<?> cb) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
    }

    private static void loading(final RequestCallBack<?> cb, final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onLoading(total, current, false);
            }
        });
    }

    private static <T> void success(final RequestCallBack<T> cb, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(final RequestCallBack<?> cb, final Exception e) {
        final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(he, he.getMessage());
            }
        });
    }
}
