// Stand-in for the Bokecc (CC video) SDK uploader (com.bokecc.sdk.mobile.upload.Uploader): sends the file as a multipart
// POST to the app's server stand-in (CommonApplication.serverUrl + "video/ccUpload"), whose reply gives the video id.
package com.bokecc.sdk.mobile.upload;

import android.os.Handler;
import android.os.Looper;

import com.belremex.android.CommonApplication;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads on a worker thread that sends its status, progress, error and cancel callbacks to the
 * main thread. A pause or cancel clears the worker, so the thread stops at its next 64 KB chunk.
 */
public class Uploader {
    public static final int WAIT = 100, UPLOAD = 200, PAUSE = 300, FINISH = 400;
    private final VideoInfo info;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UploadListener listener;
    private volatile int status = WAIT;
    private volatile Thread worker;

    /**
     * The API key is never used here, unlike the CC SDK, which uses it to authenticate uploads to
     * its own service.
     */
    public Uploader(VideoInfo info, String apiKey) {
        this.info = info;
    }

    public void a(UploadListener listener) {
        this.listener = listener;
    }

    /** Status: 100 waiting, 200 uploading, 300 paused, 400 finished. */
    public int a() {
        return status;
    }

    /** Start. */
    public void b() {
        if (status == WAIT) {
            start();
        }
    }

    /** Pause. */
    public void c() {
        if (status == UPLOAD) {
            worker = null;
            setStatus(PAUSE);
        }
    }

    /** Resume (sends the file again). */
    public void d() {
        if (status == PAUSE) {
            start();
        }
    }

    /** Cancel. */
    public void e() {
        worker = null;
        status = WAIT;
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(info.videoId);
                }
            }
        });
    }

    private void setStatus(final int value) {
        status = value;
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(info, value);
                }
            }
        });
    }

    private void start() {
        setStatus(UPLOAD);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                upload(Thread.currentThread());
            }
        });
        worker = thread;
        thread.start();
    }

    private void upload(Thread self) {
        HttpURLConnection conn = null;
        try {
            File file = new File(String.valueOf(info.filePath));
            if (!file.isFile()) {
                throw new DreamwinException(ErrorCode.INVALID_REQUEST, "no file " + info.filePath);
            }
            String boundary = "----cc" + System.nanoTime();
            StringBuilder head = new StringBuilder();
            String[][] fields = { { "userid", info.userId }, { "title", info.title }, { "notify_url", info.notifyUrl } };
            for (String[] f : fields) {
                if (f[1] != null) {
                    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                            .append("\"\r\n\r\n").append(f[1]).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            byte[] pre = head.toString().getBytes("UTF-8"), post = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
            final long total = file.length();
            conn = (HttpURLConnection) new URL(CommonApplication.serverUrl + "video/ccUpload").openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(pre.length + total + post.length);
            OutputStream out = conn.getOutputStream();
            out.write(pre);
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[64 * 1024];
            long sent = 0;
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    if (worker != self) {
                        return; // paused or cancelled
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    final long done = sent;
                    main.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.a(done, total, info.videoId);
                            }
                        }
                    });
                }
            } finally {
                in.close();
            }
            out.write(post);
            out.close();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream body = conn.getInputStream();
            while ((n = body.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            body.close();
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            if (json.optInt("ret", -1) != 0) {
                throw new DreamwinException(ErrorCode.PROCESS_FAIL, json.optString("msg"));
            }
            if (worker == self) {
                info.videoId = json.getJSONObject("data").getString("videoid");
                worker = null;
                setStatus(FINISH);
            }
        } catch (Exception e) {
            if (worker == self) {
                worker = null;
                status = PAUSE;
                final DreamwinException error = e instanceof DreamwinException ? (DreamwinException) e
                        : new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.a(error, PAUSE);
                        }
                    }
                });
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
