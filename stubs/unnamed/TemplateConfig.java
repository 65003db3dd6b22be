// Stand-in for the template engine (configuration), handing rendering to Jinjava.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings, the parameters shared by every rendering, and the loading of template files.
 */
public class TemplateConfig {

    private final TemplateSettings settings = new TemplateSettings();

    private final Map<String, Object> params = new HashMap<>();

    public TemplateSettings getSettings() {
        return settings;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void putParams(Map<String, Object> params) {
        this.params.putAll(params);
    }

    /**
     * Reads the template file at the resolved path on every call; the stand-in keeps no cache, so
     * cacheKey is not used.
     */
    public String getTemplate(String path, String cacheKey) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
