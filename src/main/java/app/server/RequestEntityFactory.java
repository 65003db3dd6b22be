/*
 * Single entry point for building HTTP response bodies: each create method picks an EntityProvider
 * and passes request, target and context through execute. The shorter overloads pass null for the
 * missing content type or template context.
 */
package app.server;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

public class RequestEntityFactory {

    public static RequestEntityFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization guarantees that happens once.
     */
    static class InstanceHolder {
        static RequestEntityFactory instance = new RequestEntityFactory();
    }

    private RequestEntityFactory() {

    }

    public <T, A> HttpEntity execute(HttpRequest request, EntityProvider<T, A> process, T target, A context) {
        return process.createEntity(request, target, context);
    }

    public HttpEntity createFileEntity(HttpRequest request, File targetFile, String contentType) {
        return execute(request, new FileEntityProvider(), targetFile, contentType);
    }

    public HttpEntity createFileEntity(HttpRequest request, File targetFile) {
        return createFileEntity(request, targetFile, null);
    }

    public HttpEntity createTemplateEntity(HttpRequest request, String target, Map<String, Object> context) {
        return execute(request, new HtmlEntityProvider(), target, context);
    }

    public HttpEntity createTemplateEntity(HttpRequest request, String target) {
        return createTemplateEntity(request, target, null);
    }
}
