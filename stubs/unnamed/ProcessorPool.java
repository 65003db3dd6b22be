// Stand-in for the template engine (processor pool), handing rendering to Jinjava.
package unnamed;

public interface ProcessorPool<T> {

    /**
     * A free processor, or null when there is none.
     */
    T acquire();

    void release(T processor);
}
