/*
 * Checks whether a resource can be loaded and loads it; either step may fail with IO or cache
 * errors.
 */
package app.server;

import java.io.IOException;

public interface ResourceLoader {
    boolean isAvailable() throws IOException, CacheException;
    Resource load() throws IOException, CacheException;
}
