/*
 * Each call starts its own thread, opens a connection and reads the body only on HTTP 200: get
 * parses it into the given type with Gson, while download streams it into a file. Both then pass
 * the outcome to deliver, which posts it to the main looper, so the callback runs on the main
 * thread once per call, including after a caught exception.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求: 在后台线程执行, 结果在主线程回调
 */
public class HttpTask {
    private static final String TAG = "HttpTask";

    public interface Callback {
        /**
         * ok 为 false 时 data 为 null
         */
        <T> void onResult(int httpStatus, String body, boolean ok, T data);
    }

    // GET url, 用 Gson 把返回的 JSON 解析成 type
    public static void get(final String url, final Class<?> type, final Callback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // status stays -1 when the connection throws before any response code arrives.
                int status = -1;
                String body = null;
                Object data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = conn.getResponseCode();
                        if (status == HttpURLConnection.HTTP_OK) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            copy(conn.getInputStream(), out);
                            body = out.toString("UTF-8");
                            data = new Gson().fromJson(body, type);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "get " + url + " failed: " + e);
                }
                // ok means the parse produced an object, so a status other than 200, an exception,
                // or a 200 whose body Gson turns into null (such as an empty body) all report
                // false.
                deliver(cb, status, body, data != null, data);
            }
        }).start();
    }

    // 下载 url 到文件 path, 写完后回调 ok
    public static void download(final String url, final String path, final Callback cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = conn.getResponseCode();
                        if (status == HttpURLConnection.HTTP_OK) {
                            // FileOutputStream creates the file at path, or truncates it if it
                            // exists.
                            OutputStream out = new FileOutputStream(path);
                            try {
                                copy(conn.getInputStream(), out);
                            } finally {
                                out.close();
                            }
                            ok = true;
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "download " + url + " failed: " + e);
                    // A copy that fails midway leaves a partial file, which is deleted here. A
                    // status other than 200 throws nothing, so in that case the file is never
                    // opened.
                    new File(path).delete();
                }
                // On success the callback's data is the path string itself.
                deliver(cb, status, null, ok, ok ? path : null);
            }
        }).start();
    }

    private static void deliver(final Callback cb, final int status, final String body, final boolean ok,
            final Object data) {
        // A Handler bound to the main looper can be created and posted to from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(status, body, ok, data);
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // copy closes only the input stream; the caller closes the output.
            in.close();
        }
    }
}
