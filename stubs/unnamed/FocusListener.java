// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * Listener handed to FocusParamsOwner.onFocusParamsChanged.
 */
public interface FocusListener {
}
