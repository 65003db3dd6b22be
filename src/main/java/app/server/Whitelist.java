package app.server;

import java.util.HashSet;
import java.util.Set;

/**
 * Common include of the white list.
 *
 */
public class Whitelist {

    /**
     * Collection of the whitelisted elements.
     */
    private static final Set<String> whitelist = new HashSet<>();


    /**
     * Exact, case-sensitive match against the private set.
     */
    public static boolean isWhitelisted(String whitelistEntry) {
        return whitelist.contains(whitelistEntry);
    }

}
