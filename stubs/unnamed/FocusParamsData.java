// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * Focus params data handed to FocusParamsOwner.onFocusParamsChanged.
 */
public interface FocusParamsData {
}
