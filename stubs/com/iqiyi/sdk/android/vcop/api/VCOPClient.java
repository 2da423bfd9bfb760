// Stand-in for the iQiyi VCOP SDK client (com.iqiyi.sdk.android.vcop.api.VCOPClient): uploads go as a multipart POST to
// the app's server stand-in (CommonApplication.serverUrl + "video/ccUpload", field "videoid" = the file id given out at
// once); playback URLs are CommonApplication.serverUrl + "video/ccPlay/videoid/<file id>".
package com.iqiyi.sdk.android.vcop.api;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belremex.android.CommonApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VCOPClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Uploads by local file path. */
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    private class Task implements Runnable {
        final String path, fileId;
        final Map<String, String> info;
        volatile UploadResultListener listener;
        volatile boolean stopped;

        Task(String path, String fileId, Map<String, String> info) {
            this.path = path;
            this.fileId = fileId;
            this.info = info;
        }

        public void run() {
            HttpURLConnection conn = null;
            try {
                File file = new File(path);
                if (!file.isFile()) {
                    throw new VCOPException("C00001", "no file " + path);
                }
                String boundary = "----vcop" + System.nanoTime();
                StringBuilder head = new StringBuilder();
                Map<String, String> fields = new HashMap<String, String>(info);
                fields.put("videoid", fileId);
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    if (f.getValue() != null) {
                        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(f.getKey()).append("\"\r\n\r\n").append(f.getValue()).append("\r\n");
                    }
                }
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                byte[] pre = head.toString().getBytes("UTF-8"), post = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
                long total = file.length(), sent = 0;
                conn = (HttpURLConnection) new URL(CommonApplication.serverUrl + "video/ccUpload").openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setFixedLengthStreamingMode(pre.length + total + post.length);
                OutputStream out = conn.getOutputStream();
                out.write(pre);
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[64 * 1024];
                int n, lastPercent = -1;
                try {
                    while ((n = in.read(buf)) != -1) {
                        if (stopped) {
                            return;
                        }
                        out.write(buf, 0, n);
                        sent += n;
                        final int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new Runnable() {
                                public void run() {
                                    listener.a(fileId, percent);
                                }
                            });
                        }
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
                final Bundle result = new Bundle();
                result.putString("code", json.optInt("ret", -1) == 0 ? ReturnCode.SUCCESS : "C00004");
                result.putString("file_id", fileId);
                result.putString("msg", json.optString("msg"));
                finish(this);
                post(new Runnable() {
                    public void run() {
                        listener.a(fileId, result);
                    }
                });
            } catch (Exception e) {
                final VCOPException error = e instanceof VCOPException ? (VCOPException) e
                        : new VCOPException("Q00001", String.valueOf(e.getMessage()));
                if (!stopped) {
                    post(new Runnable() {
                        public void run() {
                            listener.a(error);
                        }
                    });
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        void post(final Runnable r) {
            main.post(new Runnable() {
                public void run() {
                    if (!stopped && listener != null) {
                        r.run();
                    }
                }
            });
        }
    }

    private synchronized void finish(Task task) {
        if (tasks.get(task.path) == task) {
            tasks.remove(task.path);
        }
    }

    /** Starts an upload; returns its file id at once (progress and result follow on the listener). */
    public String a(String filePath, Map<String, String> info, UploadResultListener listener) {
        Task task = new Task(filePath, UUID.randomUUID().toString().replace("-", ""), info);
        task.listener = listener;
        synchronized (this) {
            Task old = tasks.put(filePath, task);
            if (old != null) {
                old.stopped = true;
            }
        }
        new Thread(task).start();
        return task.fileId;
    }

    /** Resumes a paused upload of that file (it is sent again under the same file id). */
    public void a(String filePath, UploadResultListener listener) {
        Task old;
        synchronized (this) {
            old = tasks.get(filePath);
        }
        if (old == null) {
            final VCOPException error = new VCOPException("C00002", "no upload for " + filePath);
            final UploadResultListener l = listener;
            main.post(new Runnable() {
                public void run() {
                    l.a(error);
                }
            });
            return;
        }
        old.stopped = true;
        Task task = new Task(filePath, old.fileId, old.info);
        task.listener = listener;
        synchronized (this) {
            tasks.put(filePath, task);
        }
        new Thread(task).start();
    }

    /** Pauses the upload of that file. */
    public synchronized ReturnCode c(String filePath) {
        Task task = tasks.get(filePath);
        if (task == null) {
            return new ReturnCode("C00002");
        }
        task.stopped = true;
        return new ReturnCode(ReturnCode.SUCCESS);
    }

    /** Cancels the upload of that file. */
    public synchronized ReturnCode d(String filePath) {
        Task task = tasks.remove(filePath);
        if (task == null) {
            return new ReturnCode("C00002");
        }
        task.stopped = true;
        return new ReturnCode(ReturnCode.SUCCESS);
    }

    /** "return_code" (ReturnCode) and "url" → {"mp4" → {"1" → url}}. */
    public Map<String, Object> getVideoVirtualUrl(String fileId, String definition) {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean ok = fileId != null && fileId.length() > 0;
        result.put("return_code", new ReturnCode(ok ? ReturnCode.SUCCESS : "C00001"));
        if (ok) {
            Map<String, String> mp4 = new HashMap<String, String>();
            mp4.put("1", CommonApplication.serverUrl + "video/ccPlay/videoid/" + Uri.encode(fileId));
            Map<String, Map<String, String>> urls = new HashMap<String, Map<String, String>>();
            urls.put("mp4", mp4);
            result.put("url", urls);
        }
        return result;
    }

    /** The server stand-in serves the file at the virtual URL itself. */
    public String virtualUrlToRealUrl(String virtualUrl) {
        return virtualUrl;
    }
}
