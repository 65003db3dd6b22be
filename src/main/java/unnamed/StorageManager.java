/*
 * Stores long values in the storage preferences file through one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.entry.App;

/**
 * 键值存储 (SharedPreferences); the callers use only type 2: long
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public Object getValue(String key, Object defValue, int type) {
        // The type argument is not read here; defValue must be a non-null Long, because unboxing
        // null throws and any other type fails the cast.
        return prefs().getLong(key, (Long) defValue);
    }

    public void putValue(String key, Object value, int type) {
        // apply writes asynchronously; value must also be a non-null Long.
        prefs().edit().putLong(key, (Long) value).apply();
    }
}
