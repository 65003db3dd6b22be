/*
 * Each report call serializes the params on the caller's thread and sends them from a new thread,
 * so it never blocks the caller and returns nothing. Failures, whether an exception or a status
 * other than 200, are only logged under TAG.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日志上报: 把参数作为一个 JSON 对象 POST 到服务器的 log 接口
 */
public class BaseLogReporter {
    private static final String TAG = "BaseLogReporter";

    public void report(LogEvent.Params params) {
        final String url = AppConfig.getInstance().getServerUrl() + "log";
        // Serializing before the thread starts fixes the payload as it was at the call, so later
        // changes to params are not sent.
        final String json = new Gson().toJson(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(json.getBytes("UTF-8"));
                        } finally {
                            // The body is written and closed before getResponseCode, which sends
                            // the request and waits for the reply.
                            out.close();
                        }
                        int status = conn.getResponseCode();
                        if (status != HttpURLConnection.HTTP_OK) {
                            Logger.log(TAG, "report failed: HTTP " + status);
                        }
                    } finally {
                        // disconnect sits in a finally block, so the connection is released even
                        // when writing or reading the status throws.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "report failed: " + e);
                }
            }
        }).start();
    }
}
