/*
 * Builds the upgrade-check request from UpgradeParams, and hands it, as well as file downloads, to
 * HttpTask.
 */
package unnamed;

import android.net.Uri;

public class UpgradeApi {

    // GET upgrade?pkg=&versionCode=&versionName= -> ResponseBeans.UpgradeInfo
    public static void requestUpgrade(HttpTask.Callback callback, UpgradeParams params) {
        // appendQueryParameter encodes each value. The server URL is joined directly to upgrade,
        // so it needs its own trailing slash.
        String url = Uri.parse(AppConfig.getInstance().getServerUrl() + "upgrade").buildUpon()
                .appendQueryParameter("pkg", params.packageName)
                .appendQueryParameter("versionCode", String.valueOf(params.versionCode))
                .appendQueryParameter("versionName", params.versionName)
                .build().toString();
        HttpTask.get(url, ResponseBeans.UpgradeInfo.class, callback);
    }

    public static void download(String url, HttpTask.Callback callback, String path) {
        // The argument order differs: HttpTask.download takes the path before the callback.
        HttpTask.download(url, path, callback);
    }
}
