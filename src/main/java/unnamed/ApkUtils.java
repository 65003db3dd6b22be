/*
 * Parses the archive at path through the package manager without installing it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtils {

    // APK 文件的 versionCode, 读不出时 -1
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }
}
