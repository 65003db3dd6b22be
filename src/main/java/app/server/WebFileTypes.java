package app.server;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Collection of file types that are accepted by the web server.
 */
public class WebFileTypes {

    /**
     * The extensions that are served up by the web server
     */
    private static final Set<String> extensions = new HashSet<>();

    static {
        // Stored without a leading dot. Lookup is an exact, case-sensitive match on
        // getFileExtension's result.
        addExtension("htm");
        addExtension("html");
        addExtension("js");
        addExtension("css");
    }

    /**
     * Adds a new file type to be acccepted by the web server
     * @param ext The extension
     */
    public static void addExtension(String ext) {
        // Adding an extension that is already present has no effect.
        extensions.add(ext);
    }

    /**
     * Checks whether the extension of a file is in the accepted set
     */
    public static boolean isWebFile(File file) {
        return extensions.contains(ServerUtils.getInstance().getFileExtension(file));
    }

}
