/*
 * Static helpers about the device and installed apps: network state, this app's version, how an
 * installed package compares with a given version code, download progress and short download-count
 * text. Every version lookup goes through getPackageInfo, which turns a missing package into null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    // name -> 本应用的版本名
    public static Map<String, String> getVersionMap(String name, Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(name, getVersionName(context));
        return map;
    }

    /**
     * Returns NOT_INSTALLED when the package lookup fails. An installed versionCode below the
     * given one is UPDATABLE, and an equal or higher one is INSTALLED; installed 5 against 6 gives
     * UPDATABLE.
     */
    public static DetailData.AppState getAppState(Context context, String pkg, int versionCode) {
        PackageInfo info = getPackageInfo(context, pkg);
        if (info == null) {
            return DetailData.AppState.NOT_INSTALLED;
        }
        return info.versionCode < versionCode ? DetailData.AppState.UPDATABLE : DetailData.AppState.INSTALLED;
    }

    // 未安装或已安装的版本较旧
    public static boolean shouldInstall(Context context, String pkg, int versionCode) {
        return getAppState(context, pkg, versionCode) != DetailData.AppState.INSTALLED;
    }

    // 下载进度百分比
    public static int getProgress(long total, long current) {
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing to keep integer precision: total 200 and current 50 give 5000
        // / 200 = 25.
        return (int) (current * 100 / total);
    }

    // 12345 -> 1.2万, 123456789 -> 1.2亿
    public static String formatDownloadCount(long count) {
        // Locale.US keeps a dot as the decimal mark. Rounding is to one decimal, so 99999999
        // prints as "10000.0万" rather than moving to the next unit.
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
