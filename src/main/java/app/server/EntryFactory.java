/*
 * Creates a cache entry from a key plus the MIME type, compression flag and encoding of its
 * content.
 */
package app.server;

public interface EntryFactory {

    CacheEntry createEntry(String key, String mimeType, boolean compressed, String encoding);
}
