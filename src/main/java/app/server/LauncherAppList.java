/*
 * Lists the apps that appear in the launcher and returns them as a JSON array. listLauncherApps
 * asks the PackageManager for activities that handle MAIN with the LAUNCHER category. It builds
 * one AppInfo per activity with its label, package and version, then serializes the list with
 * Gson.
 */
package app.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.lib.entry.App;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppList {

    private Context context;
    /**
     * Reused across calls and cleared at the start of each, so the JSON holds only the latest
     * query. A package with two launcher activities yields two entries.
     */
    private List<AppInfo> apps = new ArrayList<>();

    public LauncherAppList() {
        this.context = App.getInstance();
    }

    public String listLauncherApps() {
        PackageManager mgr = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchers = mgr.queryIntentActivities(mainIntent, 0);
        if (apps != null) {
            apps.clear();
            for (ResolveInfo launcher : launchers) {
                AppInfo app = new AppInfo();
                app.appName = launcher.loadLabel(mgr).toString();
                app.packageName = launcher.activityInfo.packageName;
                try {
                    PackageInfo packageInfo = mgr.getPackageInfo(launcher.activityInfo.packageName, 0);
                    app.versionCode = packageInfo.versionCode;
                    app.versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package is gone, the entry is still added with versionCode left at its
                    // default of 0.
                    e.printStackTrace();
                }
                apps.add(app);
            }
        }
        // By default Gson leaves out null fields, so an entry whose versionName is null has no
        // such key.
        return new Gson().toJson(apps);
    }
}
