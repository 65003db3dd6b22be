// Stand-in for the template engine (interpreter), handing rendering to Jinjava.
package unnamed;

import com.hubspot.jinjava.Jinjava;
import com.hubspot.jinjava.interpret.FatalTemplateErrorsException;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders template text with the variables of its RenderContext.
 */
public class TemplateInterpreter {

    private static final Jinjava jinjava = new Jinjava();

    private final RenderContext context;

    private String source;

    private Map<String, Object> bindings;

    public TemplateInterpreter(RenderContext context) {
        this.context = context;
    }

    public void reset(String source) {
        this.source = source;
        bindings = null;
    }

    /**
     * Takes the variables as they stand after the context's reset.
     */
    public void prepare() {
        bindings = new HashMap<>(context.getParams());
    }

    public String render(String template) {
        try {
            return jinjava.render(template, bindings);
        } catch (FatalTemplateErrorsException e) {
            throw new IllegalStateException(source + ": " + e.getMessage(), e);
        }
    }
}
