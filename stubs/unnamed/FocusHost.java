// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * The focus host a focus-aware view is bound to.
 */
public interface FocusHost {
}
