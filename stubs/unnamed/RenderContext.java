// Stand-in for the template engine (render context), handing rendering to Jinjava.
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables of one rendering: the configuration's shared parameters plus the call's own.
 */
public class RenderContext {

    private final TemplateConfig config;

    private final Map<String, Object> params = new HashMap<>();

    public RenderContext(TemplateConfig config) {
        this.config = config;
    }

    public TemplateSettings getSettings() {
        return config.getSettings();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Starts over with only the shared parameters. The engine's reset mode is accepted; the
     * stand-in has a single scope.
     */
    public void reset(int mode) {
        params.clear();
        params.putAll(config.getParams());
    }

    public void reset(Map<String, Object> params, int mode) {
        reset(mode);
        this.params.putAll(params);
    }
}
