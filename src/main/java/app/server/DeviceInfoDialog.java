/*
 * Fills a dialog with device facts: model, CPU, OS version, total storage, total RAM and whether
 * ADB is on. All of these except the CPU are computed synchronously in initViews during onCreate.
 * cpuTask reads /proc/cpuinfo on its own thread, stores the name in cpuModel and posts
 * MSG_CPU_INFO. The handler then shows that name followed by a description of the core count.
 */
package app.server;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

import unnamed.DensityUtils;

public class DeviceInfoDialog extends Dialog {
    private FocusTextView modelName;
    private FocusTextView cpuText;
    private FocusTextView osText;
    private FocusTextView sdText;
    private FocusTextView memText;
    private FocusTextView adbText;
    /**
     * The only message code the handler reacts to.
     */
    private final int MSG_CPU_INFO = 0;

    /**
     * Written by cpuTask and read on the handler; it holds "N/A" when the Hardware line could not
     * be read.
     */
    String cpuModel;
    DecimalFormat formatter = new DecimalFormat("##0.00");

    public DeviceInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View deviceInfoView = (LayoutInflater.from(getContext())).inflate(R.layout.device_info, null);
        setContentView(deviceInfoView);
        getWindow().setLayout(DensityUtils.scale(600), DensityUtils.scale(675));
        initViews(deviceInfoView);
    }

    private void initViews(View deviceInfoView) {
        modelName = (FocusTextView) deviceInfoView.findViewById(R.id.device_name);
        cpuText = (FocusTextView) deviceInfoView.findViewById(R.id.device_cpu);
        osText = (FocusTextView) deviceInfoView.findViewById(R.id.device_os);
        sdText = (FocusTextView) deviceInfoView.findViewById(R.id.device_sd);
        memText = (FocusTextView) deviceInfoView.findViewById(R.id.device_mm);
        adbText = (FocusTextView) deviceInfoView.findViewById(R.id.device_adb);
        modelName.setText(Build.MODEL);
        loadCpuInfo();
        osText.setText(Build.VERSION.RELEASE);
        // Both sizes are in MB, so, for example, 1024 + 7168 = 8192 shows as "8.00G".
        float totalSize = getRomSize() + getSdSize();
        sdText.setText(formatter.format(totalSize / 1024.0F) + "G");
        memText.setText(getMemoryDescription());
        adbText.setText(getAdbStatus());
    }

    @Override
    public void show() {
        super.show();
    }

    private void loadCpuInfo() {
        new Thread(cpuTask).start();
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_CPU_INFO:
                    if (cpuModel != null) {
                        cpuText.setText(cpuModel + " " + getProcessorDescription());
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Maps the JVM's available processor count of 1 to 8 to a string resource; any other count
     * gives an empty description.
     */
    private String getProcessorDescription() {
        String description;
        switch (Runtime.getRuntime().availableProcessors()) {
            case 1:
                description = this.getContext().getResources().getString(R.string.proc_1);
                break;
            case 2:
                description = this.getContext().getResources().getString(R.string.proc_2);
                break;
            case 3:
                description = this.getContext().getResources().getString(R.string.proc_3);
                break;
            case 4:
                description = this.getContext().getResources().getString(R.string.proc_4);
                break;
            case 5:
                description = this.getContext().getResources().getString(R.string.proc_5);
                break;
            case 6:
                description = this.getContext().getResources().getString(R.string.proc_6);
                break;
            case 7:
                description = this.getContext().getResources().getString(R.string.proc_7);
                break;
            case 8:
                description = this.getContext().getResources().getString(R.string.proc_8);
                break;
            default:
                description = "";
        }
        return description;
    }

    Runnable cpuTask = new Runnable() {
        @Override
        public void run() {
            // Stays "N/A" when the file cannot be read or has no line containing "Hardware".
            String cpuName = "N/A";
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                try {
                    for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                        if(line.indexOf("Hardware") >= 0) {
                            // Takes the text after the first colon-plus-whitespace, so
                            // "Hardware\t: Foo Bar" becomes "Foo Bar", then "Foo " on the next
                            // step.
                            cpuName = line.split(":\\s")[1].trim();
                            // 只保留第一个单词；没有空格时异常被捕获，保留整段名称
                            cpuName = cpuName.substring(0, cpuName.indexOf(" ")) + " ";
                            break;
                        }
                    }
                } finally {
                    // Closes the file on the early break and on any exception alike.
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even after a failure, so the handler always has a non-null value to show.
            cpuModel = cpuName;
            handler.sendEmptyMessage(MSG_CPU_INFO);
        }
    };

    /**
     * Parses the first /proc/meminfo line as whitespace-separated fields, taking field 1 as kB.
     * For example, "MemTotal: 2048000 kB" gives 2048000 / 1024 / 1024 = "1.95G". An IOException
     * leaves it at "0.00G".
     */
    private String getMemoryDescription() {
        float memTotal = 0.0F;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String line = bufferedReader.readLine();
            String[] parts = line.split("\\s+");
            int length = parts.length;
            for(int i = 0; i < length; ++i) {
                // Logs each field with the whole line as the log tag.
                Log.i(line, String.valueOf(parts[i]) + "\t");
            }
            memTotal = Integer.parseInt(parts[1]);
            bufferedReader.close();
        } catch (IOException e) {

        }
        return formatter.format(memTotal / 1024.0F / 1024.0F) + "G";
    }

    /**
     * Size of the system partition in MB, e.g. 262,144 blocks of 4096 bytes give 1024. Any failure
     * returns 0.
     */
    private long getRomSize() {
        long size = 0L;
        try {
            File root = Environment.getRootDirectory();
            StatFs statFs = new StatFs(root.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            size = blockCount * blockSize / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * External storage size in MB, counted only while it is mounted; otherwise, or on failure, 0.
     */
    private long getSdSize() {
        long size = 0L;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdDir = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(sdDir.getAbsolutePath());
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                size = blockCount * blockSize / 1024L / 1024L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Reads the global adb_enabled flag through Settings.Secure; any value above 0, or the default
     * 0 when unset, chooses the open or closed label.
     */
    private String getAdbStatus() {
        ContentResolver resolver = this.getContext().getContentResolver();
        return Settings.Secure.getInt(resolver, "adb_enabled", 0) > 0 ? this.getContext().getResources().getString(R.string.devices_adb_open) : this.getContext().getResources().getString(R.string.devices_adb_close);
    }
}
