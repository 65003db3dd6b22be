/*
 * Scans the running processes, lists the apps that can be cleaned with their memory use, stops
 * them one by one and animates a memory-usage arc. show() starts scanTask on a new thread, which
 * fills processes, sums freedMemory and records usage, then posts MSG_SCAN_DONE. The handler then
 * either starts KillThread or goes straight to the result. KillThread stops each app and sends
 * MSG_PROCESS_ENDED, which removes the app from the list and lowers the arc. Once the loop ends,
 * it re-reads usage and posts progressTask, which raises the arc one percent per step, each step
 * updating the result text through MSG_PROGRESS. The counters and lists are written by the worker
 * threads and read on the handler.
 */
package app.server;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.app.mp.launcher.adapter.AppListAdapter;
import com.app.mp.launcher.widget.ArcProgress;
import com.telvino.lib.uisdk.widget.FocusButton;
import com.telvino.lib.uisdk.widget.FocusItemAnimator;
import com.telvino.lib.uisdk.widget.FocusLayoutManager;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.widget.HorizontalPosterWidget;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DensityUtils;
import unnamed.NetworkUtils;

public class CleanDialog extends Dialog {
    private View rootView;
    private ArcProgress progressArc;
    private FocusButton cleanButton;
    private FocusTextView cleanResultText;
    private FocusTextView noteText;
    private HorizontalPosterWidget listWidget;
    private AppListAdapter adapter;
    private ActivityManager activityManager;
    /**
     * Set by KillThread; a value longer than two characters chooses the adb force-stop path over
     * killBackgroundProcesses.
     */
    private String adbSerial;
    /**
     * Only created when the scan finds something; when it stays null, the cancel button simply
     * dismisses the dialog.
     */
    private KillThread killThread;
    /**
     * Reused across shows; scanTask fills it, the adapter displays it and the handler removes each
     * stopped app from it.
     */
    ArrayList<AppIconInfo> processes;
    /**
     * Two decimal places, e.g. 5.5 formats as "5.50".
     */
    DecimalFormat formatter = new DecimalFormat("##0.00");
    private int totalMemPercent = 0;//总内存百分比
    private int usedPercent = 0;//已使用的内存百分比
    private int processCount = 0;//可清理进程总数
    private float freedMemory = 0;//可释放内存

    /**
     * Values of Message.what that the handler switches on.
     */
    private final int MSG_PROCESS_ENDED = 0;
    private final int MSG_PROGRESS = 1;
    private final int MSG_SCAN_DONE = 2;

    public CleanDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (LayoutInflater.from(getContext())).inflate(R.layout.clean_dialog, null);
        setContentView(rootView);
        getWindow().setLayout(DensityUtils.scale(1260), DensityUtils.scale(660));
        initViews();
    }

    private void initViews() {
        cleanButton = (FocusButton) rootView.findViewById(R.id.update_cancel);
        cleanResultText = (FocusTextView) rootView.findViewById(R.id.clear_result);
        noteText = (FocusTextView) rootView.findViewById(R.id.noteText);
        progressArc = (ArcProgress) rootView.findViewById(R.id.arc_progress);
        listWidget = (HorizontalPosterWidget) rootView.findViewById(R.id.clear_list);
        listWidget.setPadding(DensityUtils.scale(listWidget.getPaddingLeft()),
                DensityUtils.scale(listWidget.getPaddingTop()),
                DensityUtils.scale(listWidget.getPaddingRight()),
                DensityUtils.scale(listWidget.getPaddingBottom()));
        listWidget.setHasFixedSize(true);
        listWidget.setItemAnimator(new FocusItemAnimator());
        FocusLayoutManager layoutManager = new FocusLayoutManager(getContext(),
                1);
        layoutManager.setScrollMode(1);
        listWidget.setLayoutManager(layoutManager);
        listWidget.setFocusable(false);
        listWidget.setVisibility(View.INVISIBLE);
        // Interrupting makes KillThread skip every app not yet stopped; the dialog closes right
        // away either way.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (killThread != null) {
                    killThread.interrupt();
                }
                CleanDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // scanTask only adds to freedMemory, so without this reset a second show would count the
        // first scan's memory as well.
        freedMemory = 0;
        cleanResultText.setVisibility(View.INVISIBLE);
        noteText.setVisibility(View.VISIBLE);
        // The scan makes system-service calls and file reads, so it runs off the handler's thread.
        new Thread(scanTask).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog; every
     * view update in this class goes through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROCESS_ENDED:
                    cleanButton.setText(getContext().getResources().getString(R.string.clean_cancel));
                    // Removes the same object that KillThread put in message.obj; the kill loop
                    // itself works from its own copy.
                    processes.remove(msg.obj);
                    adapter.notifyDataSetChanged();
                    // Scales usage down by (n-1)/n per stopped app, with n fixed at the scanned
                    // count. For example, 60% with 3 apps goes to 40, then 26, then 17. n is at
                    // least 1 here because KillThread starts only when processes is non-empty.
                    usedPercent = (usedPercent * (processCount - 1)) / processCount;
                    progressArc.setProgress(usedPercent);
                    break;
                case MSG_PROGRESS:
                    progressArc.setProgress(usedPercent);
                    noteText.setVisibility(View.INVISIBLE);
                    cleanButton.setText(getContext().getResources().getString(R.string.clear_over));
                    cleanResultText.setVisibility(View.VISIBLE);
                    // Leaves the "nothing to clean" text set in MSG_SCAN_DONE in place, so the
                    // count/MB summary only replaces other text.
                    if (cleanResultText.getText() == null || !cleanResultText.getText().toString().equalsIgnoreCase(getContext().getResources().getString(R.string.clean_result))) {
                        // processCount is the number found by the scan, not the number actually
                        // stopped before a cancel.
                        cleanResultText.setText(Html.fromHtml(getContext().getResources().getString(R.string.clean_first) + "<font color='#ffcc00'>" + processCount + "</font>" + getContext().getResources().getString(R.string.clean_second) + "<font color='#ffcc00'>"
                                + formatter.format(freedMemory) + "MB</font>"));
                    }
                    break;
                case MSG_SCAN_DONE:
                    if (processes != null && processes.size() > 0) {
                        adapter = new AppListAdapter(getContext(), processes);
                        listWidget.setAdapter(adapter);
                        killThread = new KillThread();
                        killThread.start();
                    } else {
                        // Nothing to clean, so the arc climbs from 0 to the usage measured by the
                        // scan.
                        usedPercent = 0;
                        post(progressTask);
                        noteText.setVisibility(View.INVISIBLE);
                        cleanButton.setText(getContext().getResources().getString(R.string.clear_over));
                        cleanResultText.setVisibility(View.VISIBLE);
                        cleanResultText.setText(getContext().getResources().getString(R.string.clean_result));
                    }
                    break;
            }
        }
    };

    Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // Lazily created and then cleared, so each show starts from an empty list.
            if (processes == null) {
                processes = new ArrayList<>();
            }
            processes.clear();
            activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = getContext().getPackageManager();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                String packageName = processInfo.processName;
                // Own package, system and updated-system apps, and packages declaring an
                // input-method service, are never listed or stopped.
                if (!isSystemApp(packageName) && !hasInputMethodService(packageName)) {
                    try {
                        AppIconInfo info = new AppIconInfo();
                        info.packageName = processInfo.processName;
                        info.icon = packageManager.getApplicationInfo(processInfo.processName, 0).loadIcon(packageManager);
                        info.appName = packageManager.getApplicationInfo(processInfo.processName, 0).packageName;
                        // dalvikPrivateDirty is in kB, so for example 5120 adds 5.0 MB to the
                        // total.
                        freedMemory += activityManager.getProcessMemoryInfo(new int[]{processInfo.pid})[0].dalvikPrivateDirty / 1024.0;
                        info.path = formatter.format(activityManager.getProcessMemoryInfo(new int[]{processInfo.pid})[0].dalvikPrivateDirty / 1024.0) + "MB";
                        info.appName = packageManager.getApplicationInfo(processInfo.processName, 0).loadLabel(packageManager).toString();
                        processes.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both percentages come from separate reads of the same measure; MSG_SCAN_DONE and
            // KillThread later overwrite usedPercent.
            usedPercent = getMemoryUsage();
            processCount = processes.size();
            totalMemPercent = getMemoryUsage();
            handler.sendEmptyMessage(MSG_SCAN_DONE);
        }
    };

    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Each run moves usedPercent one step toward totalMemPercent and re-queues itself.
            // From 0 to 45, that is 45 steps plus one final run, giving 46 MSG_PROGRESS messages.
            if (usedPercent < totalMemPercent) {
                ++usedPercent;
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.post(progressTask);
            } else {
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        }
    };

    /**
     * Fallback usage measure, e.g. 1 GB available out of 4 GB gives 100 - 25 = 75. The long
     * arithmetic truncates before the cast.
     */
    private int getAvailMemPercent() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) (100 - 100 * memoryInfo.availMem / memoryInfo.totalMem);
    }

    /**
     * Reads MemTotal in kB from /proc/meminfo and converts availMem from bytes to kB. For example,
     * 2,000,000 kB total and 1,024,000,000 bytes available gives (2,000,000 - 1,000,000) /
     * 2,000,000 × 100 = 50. It falls back to getAvailMemPercent on IOException.
     */
    public int getMemoryUsage() {
        int usage;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(reader, 2048);
            String line = bufferedReader.readLine();
            line = line.substring(line.indexOf("MemTotal:"));
            bufferedReader.close();
            // Strips every non-digit, so "MemTotal:  2000000 kB" becomes 2000000.
            long memTotal = Integer.parseInt(line.replaceAll("\\D+", ""));
            usage = (int) ((float) (memTotal - this.getAvailMemory() / 1024L) / (float) memTotal * 100.0F);
        } catch (IOException e) {
            e.printStackTrace();
            usage = this.getAvailMemPercent();
        }
        return usage;
    }

    private long getAvailMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        this.activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * True for this app's own package and for packages flagged system or updated system; a name
     * the package manager cannot find counts as not a system app.
     */
    private boolean isSystemApp(String processName) {
        boolean result = false;
        String ownPackage = getContext().getPackageName();
        try {
            if (processName.equalsIgnoreCase(ownPackage)) {
                return true;
            }
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(processName, PackageManager.GET_ACTIVITIES);
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when any service of the package requires the input-method bind permission; lookup
     * failures give false.
     */
    public boolean hasInputMethodService(String packageName) {
        boolean result = false;
        PackageManager packageManager = this.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            ServiceInfo[] services = packageInfo.services;
            if (services != null) {
                for (int i = 0; i < services.length; ++i) {
                    ServiceInfo service = services[i];
                    if (service.permission != null && service.permission.equals("android.permission.BIND_INPUT_METHOD")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    class KillThread extends Thread {
        @Override
        public void run() {
            // Connects adb to the local device before the loop; getAdbSerial then supplies the
            // serial used with -s.
            NetworkUtils.runCommand("adb devices");
            NetworkUtils.runCommand("adb connect 127.0.0.1");
            adbSerial = NetworkUtils.getAdbSerial();
            // The handler removes ended processes from the shown list; this thread works on its own copy.
            ArrayList<AppIconInfo> toKill = new ArrayList<>(processes);
            while (toKill.size() > 0) {
                try {
                    Message message = new Message();
                    message.what = MSG_PROCESS_ENDED;
                    AppIconInfo process = toKill.remove(0);
                    message.obj = process;
                    // 有 adb 连接时强制停止进程，否则只结束后台进程
                    if (adbSerial != null && adbSerial.length() > 2) {
                        NetworkUtils.runCommand("adb -s " + adbSerial + " shell am force-stop " + process.packageName);
                    } else {
                        activityManager.killBackgroundProcesses(process.packageName);
                    }
                    handler.sendMessage(message);
                    // Paces the handler updates. It is also where a cancel is noticed: an
                    // interrupt set during runCommand makes the next sleep throw at once.
                    sleep(50L);
                } catch (InterruptedException e) {
                    // 取消: 不再结束其余进程
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after a full pass or a cancel alike; the arc restarts from 0 and climbs to the
            // freshly measured usage.
            totalMemPercent = getMemoryUsage();
            usedPercent = 0;
            handler.post(progressTask);
        }
    }
}
