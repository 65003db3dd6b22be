/*
 * Renders templates through a pool of TemplateProcessors that all share one TemplateConfig.
 * initPool picks the pool class named by the processor.pool setting, or falls back to the default
 * pool. render borrows a processor, creates one when the pool has none, and hands it back
 * afterwards.
 */
package app.server;

import java.util.Map;

import unnamed.DefaultProcessorPool;
import unnamed.ProcessorPool;
import unnamed.TemplateConfig;
import unnamed.TemplateLog;
import unnamed.TemplateSettings;

public class TemplateRenderer {

    ProcessorPool<TemplateProcessor> pool;

    TemplateConfig config;

    public TemplateRenderer() {
        this.config = new TemplateConfig();

        initPool();
    }

    protected void initPool() {
        final String poolClassName = config.getSettings().getProperty("processor.pool");
        if (poolClassName == null) {
            pool = new DefaultProcessorPool<>();
        } else {
            // Any failure to load, instantiate or cast the named class falls back to the default
            // pool with a warning. This includes a class that is not a ProcessorPool.
            try {
                final Class cls = Class.forName(poolClassName);

                pool = (ProcessorPool<TemplateProcessor>) cls.newInstance();
            } catch (Exception e) {
                this.pool = new DefaultProcessorPool<>();

                TemplateLog.logger.warning("Can't instance processor pool(use default) >>> " + poolClassName);
            }
        }
    }

    /**
     * Changes the shared config, so the params reach every processor: null clears them, otherwise
     * they go to putParams.
     */
    public void setParams(Map<String, Object> params) {
        if (params == null) {
            this.config.getParams().clear();
        } else {
            this.config.putParams(params);
        }
    }

    public String render(String source, Map<String, Object> params) {
        TemplateProcessor processor = pool.acquire();
        if (processor == null) {
            processor = new TemplateProcessor(config);
        }

        String output = processor.render(source, params);

        pool.release(processor);

        return output;
    }

    public TemplateSettings getSettings() {
        return config.getSettings();
    }
}
