/*
 * Keeps one string in the private "apk_path" preferences file; getPath returns an empty string
 * until setPath has stored a value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.entry.App;

/**
 * 已下载的升级包路径
 */
public class ApkPathStore {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("apk_path", Context.MODE_PRIVATE);
    }

    public static String getPath() {
        return prefs().getString("path", "");
    }

    public static void setPath(String path) {
        // apply writes to disk in the background, while the new value is readable at once within
        // the same process.
        prefs().edit().putString("path", path).apply();
    }
}
