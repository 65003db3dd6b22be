// Stand-in for the template engine (path helper), handing rendering to Jinjava.
package unnamed;

import java.io.File;

public class TemplatePaths {

    /**
     * The template's file: source taken relative to basePath (a leading "/" included).
     */
    public static String resolve(String source, String basePath) {
        return new File(basePath, source).getPath();
    }
}
