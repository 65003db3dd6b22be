package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.entry.App;

/**
 * 键值存储 (SharedPreferences); type 2: long
 */
public class StorageManager {
    public static final int TYPE_LONG = 2;
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("storage", Context.MODE_PRIVATE);
    }

    public Object getValue(String key, Object defValue, int type) {
        if (type != TYPE_LONG) {
            throw new IllegalArgumentException("unsupported type " + type);
        }
        return prefs().getLong(key, (Long) defValue);
    }

    public void putValue(String key, Object value, int type) {
        if (type != TYPE_LONG) {
            throw new IllegalArgumentException("unsupported type " + type);
        }
        prefs().edit().putLong(key, (Long) value).apply();
    }
}
