package app.server;

import android.content.Context;

import java.io.File;

/**
 * Cache size and cleaning of this app's cache dir, and the durations the detail page reports.
 */
public class TimeFormatter {

    /** Size of the cache dir, e.g. "1.5 MB". */
    public static String getCacheSize(Context context) {
        // The size is the sum of all files in the tree; a cache that is empty or missing shows
        // "0".
        return ServerUtils.getInstance().formatFileSize(sizeOf(context.getCacheDir()));
    }

    /** Deletes everything inside the cache dir, keeping the dir. */
    public static void clearCache(Context context) {
        for (File file : context.getCacheDir().listFiles()) {
            delete(file);
        }
    }

    /** Whole seconds from start to now, as text. */
    public static String formatDuration(long now, long start) {
        // Truncates toward zero, so 2999 ms gives "2"; a start after now gives a negative count.
        return String.valueOf((now - start) / 1000);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // null means a plain file (or an unreadable directory), whose own length is used.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty directories.
                delete(child);
            }
        }
        file.delete();
    }
}
