/*
 * A single process-wide HashMap stores values by string key and is shared by every caller of
 * getInstance. get returns null for an absent key, and clear drops every entry.
 */
package unnamed;

import java.util.HashMap;

/**
 * 页面之间传递数据的内存存储
 */
public class MemoryStore {
    private static final MemoryStore instance = new MemoryStore();
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public static MemoryStore getInstance() {
        return instance;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }
}
