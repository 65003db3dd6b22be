// Stand-in for the template engine (default processor pool), handing rendering to Jinjava.
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps released processors for reuse; it holds as many as were ever in use at once.
 */
public class DefaultProcessorPool<T> implements ProcessorPool<T> {

    private final Queue<T> free = new ConcurrentLinkedQueue<>();

    @Override
    public T acquire() {
        return free.poll();
    }

    @Override
    public void release(T processor) {
        free.offer(processor);
    }
}
