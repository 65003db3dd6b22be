package app.server;

/**
 * Supplies the EntryFactory that makes cache entries.
 */
public abstract class BaseFactoryProvider {

    /**
     * Each subclass decides which EntryFactory is used; this class holds no factory itself.
     */
    public abstract EntryFactory getFactory();
}
