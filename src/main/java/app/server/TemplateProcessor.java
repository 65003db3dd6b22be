/*
 * Renders one template per call. It resets its own RenderContext with the caller's parameters and
 * resolves the source against the configured base path. It then resets and prepares the
 * interpreter and renders the template that config returns for that path and cache key. Because
 * the context and interpreter are reset on each call, one instance must not serve two renders at
 * once.
 */
package app.server;

import java.io.IOException;
import java.util.Map;

import unnamed.RenderContext;
import unnamed.TemplateConfig;
import unnamed.TemplateInterpreter;
import unnamed.TemplatePaths;

public class TemplateProcessor {

    protected RenderContext renderContext;
    TemplateInterpreter engine;
    protected TemplateConfig config;

    public TemplateProcessor(final TemplateConfig config) {
        this.config = config;

        renderContext = new RenderContext(config);
        engine = new TemplateInterpreter(renderContext);
    }

    public String render(String source, Map<String, Object> params) {
        return render(source, params, renderContext.getSettings().getDefaultCacheKey());
    }

    public String render(String source, Map<String, Object> params, String cacheKey) {
        try {
            if (params == null) {
                renderContext.reset(2);
            } else {
                renderContext.reset(params, 2);
            }

            source = TemplatePaths.resolve(source, config.getSettings().getBasePath());

            // 重置渲染器环境及模板内容
            engine.reset(source);

            // 开始渲染
            try {
                engine.prepare();
                return engine.render(config.getTemplate(source, cacheKey));
            } catch (Exception e) {
                // Any engine failure becomes an IOException holding only the original message,
                // which sneakyThrow then throws undeclared to the caller.
                throw new IOException(e.getMessage());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
