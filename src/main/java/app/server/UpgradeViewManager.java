/*
 * Checks a server for a newer app build at startup, reuses or downloads the package, and offers an
 * install dialog; it also broadcasts how many downloads are unfinished. onInitView must run first,
 * because it sets the context that checkForUpdate, the callbacks and the dialog all use, and it
 * registers an observer that rebroadcasts the count on every provider change. The reply to
 * checkForUpdate goes to checkCallback, which either resumes StartupFlow, shows the dialog for a
 * verified cached package, or starts a download whose result goes to dialogCallback. Every outcome
 * that does not show the dialog ends in StartupFlow.proceed, and the dialog's cancel paths call it
 * too.
 */
package app.server;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.mp.R;
import com.services.PackageInstallService;
import com.telvino.lib.uisdk.widget.FocusButton;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.io.File;

import unnamed.ApkPathStore;
import unnamed.ApkUtils;
import unnamed.BasePart;
import unnamed.DeviceUtils;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.Md5Utils;
import unnamed.HttpTask;
import unnamed.ResponseBeans;
import unnamed.StartupFlow;
import unnamed.UpgradeApi;
import unnamed.UpgradeParams;

public class UpgradeViewManager extends BasePart {

    private Context context;

    // 当前最新版本信息
    private ResponseBeans.UpgradeInfo upgradeInfo;

    // 当前apk的版本号（基础）
    private int currentVersionCode;

    // apk路径
    private String apkPath;

    /**
     * Set in checkCallback before any readiness check; isUpdateApkReady dereferences it, so it
     * must be assigned first.
     */
    private File apkFile;

    private File targetFile;

    /**
     * Runs when UpgradeApi.download finishes. The downloaded file is checked again against the
     * server MD5 and version, so a failed or mismatched download is deleted and startup resumes
     * without a prompt.
     */
    private HttpTask.Callback dialogCallback = new HttpTask.Callback() {

        @Override
        public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
            if (ok && upgradeInfo != null && isUpdateApkReady(upgradeInfo.md5)) {
                showUpdateDialog();
            } else {
                StartupFlow.getInstance().proceed();
            }
        }
    };

    HttpTask.Callback checkCallback = new HttpTask.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
            // Defaults to true so that a failed request or an empty reply resumes startup; only
            // the branch that shows the dialog or starts a download sets it to false.
            boolean alreadyLatestVersion = true;
            if (ok) {
                upgradeInfo = (ResponseBeans.UpgradeInfo) data;
                currentVersionCode = DeviceUtils.getVersionCode(context);
                // A fixed location, so each check reuses or overwrites the same upgrade.apk in the
                // app's internal files folder.
                apkPath = context.getFilesDir().getAbsolutePath() + "/" + "upgrade" + ".apk";
                apkFile = new File(apkPath);

                if (upgradeInfo != null) {
                    int latestCode = parseVersionCode(upgradeInfo.version);

                    // -1 means the server version was empty or not numeric, and both that case and
                    // an equal or lower code skip the upgrade. Example: "1.2.5" parses to 125, so
                    // a current code of 124 upgrades and 125 does not.
                    if (latestCode == -1 || (currentVersionCode >= latestCode)) {
                        alreadyLatestVersion = true;
                    } else {
                        alreadyLatestVersion = false;
                        // A file left by an earlier run is reused only if it matches; otherwise
                        // isUpdateApkReady deletes it and the download starts fresh.
                        if (isUpdateApkReady(upgradeInfo.md5)) {
                            showUpdateDialog();
                        } else {
                            UpgradeApi.download(upgradeInfo.url, dialogCallback, apkPath);
                        }
                    }
                }
            }

            if (alreadyLatestVersion) {
                StartupFlow.getInstance().proceed();
            }
        }
    };

    private HttpTask.Callback installCallback = new HttpTask.Callback() {

        @Override
        public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
            if (!ok) {
                return;
            }
            saveInstallPath(targetFile.getAbsolutePath());
        }

    };

    public <T> void onResult(T data) {

    }

    /**
     * The reply arrives in checkCallback, which casts its data to ResponseBeans.UpgradeInfo.
     */
    public void checkForUpdate() {
        UpgradeParams param = new UpgradeParams(context);
        UpgradeApi.requestUpgrade(checkCallback, param);
    }

    @Override
    public void onInitView(View v) {
        super.onInitView(v);
        context = v.getContext();
        downloadObserver = new DownloadObserver();
        // The true argument also watches descendant URIs, so a change to any single download row
        // triggers a recount.
        context.getContentResolver().registerContentObserver(com.download.provider.Downloads.Impl.CONTENT_URI, true, downloadObserver);
        // Runs once right away so a count is broadcast before any change happens.
        refreshCountTask.run();
    }

    private DownloadObserver downloadObserver;

    /**
     * Counts provider rows whose status is not 200 and sends the total as a sticky broadcast, so
     * receivers registered later still get the latest number; a null cursor yields 0. Example:
     * rows with status 200, 192 and 490 give 2.
     */
    Runnable refreshCountTask = new Runnable() {

        @Override
        public void run() {
            Cursor cursor = context.getContentResolver().query(com.download.provider.Downloads.Impl.CONTENT_URI, new String[] {
                    "status" }, "status!=?", new String[] { String
                    .valueOf(200) }, null);
            Intent intent = new Intent("action_download_status_number");
            intent.putExtra("action_download_status_number_extra", 0);
            try {
                if (cursor == null) {
                    intent.putExtra("action_download_status_number_extra", 0);
                } else {
                    intent.putExtra("action_download_status_number_extra", cursor.getCount());
                }
            } finally {
                // Closing in finally releases the cursor even if getCount throws.
                if (null != cursor) {
                    cursor.close();
                }
            }
            context.sendStickyBroadcast(intent);
        }
    };

    private class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // A Handler on the main looper makes onChange, and so every recount and broadcast, run
            // on the UI thread.
            super(new Handler(context.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshCountTask.run();
        }
    }

    @Override
    public void onDestroy() {
        // downloadObserver is null if onInitView never ran, and then nothing is unregistered.
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        super.onDestroy();
    }

    /**
     * Removes the dots and parses the rest as one integer, so "2.10.3" becomes 2103 and "2.1.3"
     * becomes 213. Empty input, non-numeric text or a value too large for an int returns -1.
     */
    private int parseVersionCode(String latestCodeStr) {
        try {
            int latestCode = -1;
            if (!TextUtils.isEmpty(latestCodeStr)) {
                String version = latestCodeStr.replace(".", "");
                latestCode = Integer.parseInt(version);
            }
            return latestCode;
        } catch (Exception e) {
            Logger.log("UpgradeViewManager", "getVersionCode is error" + e);
            return -1;
        }
    }

    /**
     * Returns true only when the file exists, its MD5 matches checkCode ignoring case, and its
     * embedded version code is above the running one. An existing file that fails either test is
     * deleted, a null checkCode never matches, and any exception gives false.
     */
    private boolean isUpdateApkReady(String checkCode) {
        try {
            if (apkFile.exists()) {
                if (Md5Utils.getFileMd5(apkFile).equalsIgnoreCase(checkCode)
                        && (ApkUtils.getApkVersionCode(context, apkFile.getAbsolutePath()) > currentVersionCode)) {
                    return true;
                } else {
                    apkFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The window is sized from the inflated root's layout params after DensityUtils.scaleView, so
     * the dialog takes the scaled layout dimensions.
     */
    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(context, R.style.UpdateDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog,
                (ViewGroup) dialog.getWindow().getDecorView(), false);
        DensityUtils.scaleView(view);
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        dialog.setContentView(view);
        dialog.getWindow().setLayout(width, height);
        // Outside taps and Back both cancel the dialog, which reaches the cancel listener and
        // resumes startup just like the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                StartupFlow.getInstance().proceed();
            }
        });

        dialog.show();

        FocusButton btnOk = (FocusButton) view.findViewById(R.id.update_ok);
        FocusButton btnCancel = (FocusButton) view.findViewById(R.id.update_cancel);
        FocusTextView updateContent = (FocusTextView) view.findViewById(R.id.update_content);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming hands apkPath to PackageInstallService.install; this path does not
                // call StartupFlow.proceed.
                PackageInstallService.install(context, apkPath);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StartupFlow.getInstance().proceed();
            }
        });

        // upgradeInfo is non-null here because both callers check it before they show the dialog.
        updateContent.setText(upgradeInfo.content);
    }

    /**
     * Stores newPath and deletes the file at the old path only when the two differ; equal paths
     * leave both the store and the file untouched.
     */
    private void saveInstallPath(String newPath) {
        String oldPath = ApkPathStore.getPath();
        if (!newPath.equals(oldPath)) {
            ApkPathStore.setPath(newPath);
            File file = new File(oldPath);
            file.delete();
        }
    }

}
