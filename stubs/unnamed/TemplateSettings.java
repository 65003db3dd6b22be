// Stand-in for the template engine (settings), handing rendering to Jinjava.
package unnamed;

import app.server.AppPaths;

/**
 * Settings read from the system properties; templates are looked up in the web root.
 */
public class TemplateSettings {

    public String getProperty(String key) {
        return System.getProperty(key);
    }

    public String getDefaultCacheKey() {
        return "default";
    }

    public String getBasePath() {
        return AppPaths.rootPath;
    }
}
