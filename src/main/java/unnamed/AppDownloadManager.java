package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.download.provider.Downloads;

import java.io.File;
import java.util.Collections;

/**
 * Client of the download provider (Downloads.Impl.CONTENT_URI). It keeps no state, so every caller
 * gets one over its own context's resolver.
 */
public class AppDownloadManager {
    private final ContentResolver resolver;

    private AppDownloadManager(Context context) {
        resolver = context.getContentResolver();
    }

    public static AppDownloadManager getInstance(Context context) {
        return new AppDownloadManager(context);
    }

    public static class DownloadInfo {
        /** -1 when the package has no download row. */
        public long id = -1;
        /** Set only for a finished download whose file exists. */
        public String filePath;
    }

    public static class Request {
        /**
         * Keys are provider column names, and enqueue inserts these values as one row.
         */
        private final ContentValues values = new ContentValues();

        public Request(Uri uri) {
            values.put("uri", uri.toString());
        }

        public Request setPackageName(String packageName) {
            values.put("package", packageName);
            return this;
        }

        public Request setTitle(String title) {
            values.put("title", title);
            return this;
        }

        public Request setMd5(String md5) {
            values.put("md5", md5);
            return this;
        }

        public Request setVersion(String versionName, int versionCode) {
            values.put("version_name", versionName);
            values.put("version_code", versionCode);
            return this;
        }
    }

    /**
     * The latest download row of the package. checkStatus asks for the file of a successful
     * download only, checkFile for an existing file only.
     */
    public DownloadInfo queryDownload(String packageName, boolean checkStatus, boolean checkFile) {
        DownloadInfo info = new DownloadInfo();
        // Newest row first, so only the latest download of the package is looked at.
        Cursor cursor = resolver.query(Downloads.Impl.CONTENT_URI, new String[]{"_id", "status", "_data"},
                "package=?", new String[]{packageName}, "_id DESC");
        if (cursor.moveToFirst()) {
            info.id = cursor.getLong(0);
            String path = cursor.getString(2);
            // 200 is the provider's success status. A row without _data never gets a path.
            if (path != null && (!checkStatus || cursor.getInt(1) == 200) && (!checkFile || new File(path).exists())) {
                info.filePath = path;
            }
        }
        cursor.close();
        return info;
    }

    /** The two trailing flags have no column in the provider and are not used. */
    public long startDownload(String packageName, String title, String versionName, int versionCode, String url,
                              String md5, boolean unusedA, boolean unusedB) {
        return enqueue(new Request(Uri.parse(url)).setPackageName(packageName).setTitle(title).setMd5(md5)
                .setVersion(versionName, versionCode));
    }

    public long enqueue(Request request) {
        // The provider returns the new row's URI, and its last segment is the download id.
        return ContentUris.parseId(resolver.insert(Downloads.Impl.CONTENT_URI, request.values));
    }

    public void pauseDownload(long[] ids) {
        // Pause sets control 1 and status 193; resume sets control 0 and status 192.
        control(ids, 1, 193);
    }

    public void resumeDownload(long[] ids) {
        control(ids, 0, 192);
    }

    public void removeDownload(long[] ids) {
        resolver.delete(Downloads.Impl.CONTENT_URI, whereIds(ids), idArgs(ids));
    }

    private void control(long[] ids, int control, int status) {
        ContentValues values = new ContentValues();
        values.put("control", control);
        values.put("status", status);
        // All listed rows change in one update.
        resolver.update(Downloads.Impl.CONTENT_URI, values, whereIds(ids), idArgs(ids));
    }

    private static String whereIds(long[] ids) {
        // For example, ids {5, 6, 7} give "_id IN (?,?,?)" with args "5", "6", "7".
        return "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
    }

    private static String[] idArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    /**
     * Provider status to the states the detail page tests: 1 pending (190), 2 running (192),
     * 4 paused (193), 8 done (200), 16 failed (4xx/5xx), 32 installing (196).
     */
    public int mapStatus(int providerStatus) {
        // Checked before the switch, so every status from 400 up maps to 16.
        if (providerStatus >= 400) {
            return 16;
        }
        switch (providerStatus) {
            case 192:
                return 2;
            case 193:
                return 4;
            case 196:
                return 32;
            case 200:
                return 8;
            // Any other status, such as 190, 194 or 195, counts as pending.
            default:
                return 1;
        }
    }
}
