// Stand-in for the template engine (interpreter), handing rendering to Jinjava.
package unnamed;

import com.hubspot.jinjava.Jinjava;
import com.hubspot.jinjava.interpret.FatalTemplateErrorsException;

/**
 * Renders template text with the variables of its RenderContext.
 */
public class TemplateInterpreter {

    private static final Jinjava jinjava = new Jinjava();

    private final RenderContext context;

    private String source;

    public TemplateInterpreter(RenderContext context) {
        this.context = context;
    }

    public void reset(String source) {
        this.source = source;
    }

    /**
     * Nothing to prepare: render takes the context's variables as they stand.
     */
    public void prepare() {
    }

    public String render(String template) {
        try {
            return jinjava.render(template, context.getParams());
        } catch (FatalTemplateErrorsException e) {
            throw new IllegalStateException(source + ": " + e.getMessage(), e);
        }
    }
}
