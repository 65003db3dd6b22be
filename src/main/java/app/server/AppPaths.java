/*
 * Holds static server settings and folder paths, all built under a private app directory named
 * root. rootPath is computed once when the class loads, so App.getContext() must already return a
 * context by then.
 */
package app.server;

import android.content.Context;

import com.lib.entry.App;

public final class AppPaths {

    public static String rootFolderName = "/app_root/";

    public static final String rootPath = App.getContext().getDir("root", Context.MODE_PRIVATE).getAbsolutePath();

    /**
     * Config path constants
     */
    public static class Config{

        public static  int serverPort = 9900;

        /**
         * The trailing slash lets subfolders be built by plain concatenation, e.g. rootPath + "/"
         * + "temp/".
         */
        public static String rootPathWithSlash = rootPath + "/";

        public static final String rootName = rootPathWithSlash;

        /**
         * Path for intermediate file cache
         */
        public static final String tempDir = rootName + "temp/";

        public static boolean enableGzip = true;

        public static boolean enableCache = true;

        public static boolean enableLogging = true;

        public static boolean enableCors = true;

        public static boolean enableDirListing = true;

        public static final String cacheDir = rootName + "cache/";



    }

}
