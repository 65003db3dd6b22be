/*
 * Measures download speed in a dialog. show starts a worker thread that streams the server's
 * speedtest resource, and onStop clears the worker field, which the read loop checks, so a
 * dismissed dialog's thread stops reading and skips the final result. While reading, the gauge
 * gets the byte rate of each window of at least 200 ms. When the stream ends, the average over the
 * whole run goes to the gauge and, posted to the UI thread, into the result text.
 */
package com.app.mp.launcher.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.server.ServerUtils;
import unnamed.AppConfig;

/**
 * 网速测试: downloads the server's speed-test payload, shows bytes/second on the gauge about every
 * 200 ms and the average when done. Dismissing the dialog stops the test.
 */
public class NetSpeedDialog extends Dialog {

    private ArcGradientView gauge;
    private FocusTextView resultText;
    /**
     * The field is volatile so the worker sees onStop's null write. Because the check compares
     * thread identity, an older thread also stops once show starts a new one.
     */
    private volatile Thread worker;

    public NetSpeedDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_speed_dialog);
        gauge = (ArcGradientView) findViewById(R.id.net_speed_gauge);
        resultText = (FocusTextView) findViewById(R.id.net_speed_result);
    }

    @Override
    public void show() {
        super.show();
        resultText.setText(R.string.net_speed_testing);
        worker = new Thread(speedTask);
        worker.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only clears the field; a read that is already blocked keeps going until it returns
        // or the 10 s read timeout expires.
        worker = null;
    }

    private final Runnable speedTask = new Runnable() {
        @Override
        public void run() {
            long total = 0;
            long start = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(AppConfig.getInstance().getServerUrl() + "speedtest").openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                long markTime = start;
                long markBytes = 0;
                int count;
                // The worker check comes before the read, so a stopped test does not start another
                // read.
                while (worker == Thread.currentThread() && (count = in.read(buffer)) != -1) {
                    total += count;
                    long now = SystemClock.elapsedRealtime();
                    if (now - markTime >= 200) {
                        // Rate over the window since the last mark: 300,000 bytes in 250 ms gives
                        // 300000*1000/250 = 1,200,000 bytes per second.
                        gauge.setSpeed((total - markBytes) * 1000 / (now - markTime));
                        markTime = now;
                        markBytes = total;
                    }
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // An IOException also falls through to this point, so a failed test still reports the
            // average of the bytes received before the failure.
            if (worker != Thread.currentThread()) {
                return;
            }
            // Math.max(1, ...) keeps the divisor non-zero when the run ends within the same
            // millisecond it started.
            final long average = total * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
            gauge.setSpeed(average);
            resultText.post(new Runnable() {
                @Override
                public void run() {
                    resultText.setText(getContext().getString(R.string.net_speed_done, ServerUtils.getInstance().formatFileSize(average)));
                }
            });
        }
    };
}
