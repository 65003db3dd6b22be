/*
 * Captures this app's package name, version code and version name from a Context when it is
 * constructed; the fields stay public and can be changed.
 */
package unnamed;

import android.content.Context;

/**
 * 升级请求的参数: 本应用的包名和版本
 */
public class UpgradeParams {
    public String packageName;
    public int versionCode;
    public String versionName;

    public UpgradeParams(Context context) {
        packageName = context.getPackageName();
        versionCode = DeviceUtils.getVersionCode(context);
        versionName = DeviceUtils.getVersionName(context);
    }
}
