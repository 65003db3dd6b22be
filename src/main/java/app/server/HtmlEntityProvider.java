/*
 * Builds the HTTP body for an HTML template request in one of four forms: gzip or plain, cached on
 * disk or rendered per request. Gzip is used only when it is enabled in config and the request
 * accepts it. Caching is used only when it is enabled and the target is whitelisted. Cached forms
 * render the template once into a file under the cache dir, written through a temp file that is
 * then renamed, and serve that file afterwards. Failures while writing are rethrown unchecked by
 * sneakyThrow.
 */
package app.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;

public class HtmlEntityProvider extends EntityProvider<String, Map<String, Object>> {

    @Override
    public HttpEntity createEntity(HttpRequest request, String target, final Map<String, Object> context) {
        HttpEntity entity;

        // 如果支持gzip压缩的话
        if (AppPaths.Config.enableGzip && GzipSupport.getInstance().acceptsGzip(request)) {
            // 如果支持缓存的话
            if (AppPaths.Config.enableCache && Whitelist.isWhitelisted(target)) {
                // 获取gzip缓存文件
                File gzipFile = new File(AppPaths.Config.cacheDir, target + ".gz");
                // The gzip cache is named after the target plus ".gz" while the plain cache keeps
                // the bare name, so "news.html" can exist as both "news.html" and "news.html.gz".
                entity = loadGzipEntity(gzipFile, target, context);
            } else {
                // Rendered again on every request, with no file written.
                String content = TemplateHelper.render(target, context);
                entity = new GzipByteEntity(content.getBytes(), false);
            }

        } else {

            if (AppPaths.Config.enableCache && Whitelist.isWhitelisted(target)) {
                File file = new File(AppPaths.Config.cacheDir, target);
                entity = loadFileEntity(file, target, context);
            } else {
                String content = TemplateHelper.render(target, context);
                entity = new StringEntity(content, "UTF-8");
            }
        }

        return entity;
    }

    /**
     * An existing file is served as it is, without rendering again, so a context passed in a later
     * request does not change a cached page.
     */
    private HttpEntity loadGzipEntity(final File gzipFile, final String target, final Map<String, Object> context) {
        // gzip缓存文件不存在时先生成
        if (!gzipFile.exists()) {
            writeFile(gzipFile, TemplateHelper.render(target, context));
        }

        return new GzipFileEntity(gzipFile, "text/html", true);
    }

    /**
     * Compresses the whole HTML string into a temporary file beside it, which then replaces the
     * file, so a partly written file is never served.
     */
    private void writeFile(File gzipFile, String html) {
        try {
            gzipFile.getParentFile().mkdirs();
            File temp = File.createTempFile("html", ".gz", gzipFile.getParentFile());
            FileOutputStream fos = new FileOutputStream(temp);
            // getBytes uses the platform default charset here, as FileWriter does in
            // writeTextFile.
            final ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes());
            try {
                GzipSupport.getInstance().compress(bais, fos);
            } finally {
                fos.close();
                bais.close();
            }
            temp.renameTo(gzipFile);
        } catch (Throwable throwable) {
            sneakyThrow(throwable);
        }
    }

    /**
     * Same pattern as loadGzipEntity, but for an uncompressed file served as text/html.
     */
    private HttpEntity loadFileEntity(final File file, final String target, final Map<String, Object> context) {
        if (!file.exists()) {
            writeTextFile(file, TemplateHelper.render(target, context));
        }

        return new FileEntity(file, "text/html");
    }

    /**
     * Creates the parent directories first; getParentFile() returns null for a bare file name,
     * which would throw here. The text goes to a temporary file that then replaces the target.
     */
    private void writeTextFile(File target, String html) {
        try {
            // 确保父目录存在
            target.getParentFile().mkdirs();

            // 生成文件
            File temp = File.createTempFile("html", null, target.getParentFile());

            final FileWriter out = new FileWriter(temp);
            try {
                out.write(html);
            } finally {
                out.close();
            }
            temp.renameTo(target);
        } catch (Throwable throwable) {
            sneakyThrow(throwable);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. The cast to T is unchecked and
     * erased, so the compiler accepts it and the original exception reaches the caller unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
