package app.server;

import java.util.Map;

/**
 * Renders the web root's templates with one renderer shared by all requests.
 */
public class TemplateHelper {

    private static final TemplateRenderer renderer = new TemplateRenderer();

    public static String render(String target, Map<String, Object> context) {
        // Static and shared, so concurrent requests call the same renderer.
        return renderer.render(target, context);
    }
}
