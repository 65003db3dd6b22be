package app.server;

/**
 * Failure of the web server's file cache.
 */
public class CacheException extends Exception {
}
