package app.server;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

/**
 * Makes the response body for a target (a file, a template name) with an extra argument.
 */
public abstract class EntityProvider<T, A> {

    /**
     * Builds the body for target; context carries the extra argument of each kind.
     */
    public abstract HttpEntity createEntity(HttpRequest request, T target, A context);
}
