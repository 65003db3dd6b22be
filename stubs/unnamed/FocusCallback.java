// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * Callback a focus-aware view is bound to together with its FocusHost.
 */
public interface FocusCallback {
}
