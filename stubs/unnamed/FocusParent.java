// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

import android.graphics.Rect;

/**
 * A container that takes part in focus handling (ContentScrollView).
 */
public interface FocusParent {
    void setFocusCallbacks(FocusHost focusHost, FocusCallback focusCallback);

    Rect getItemRect();

    Rect getPaddingRect();

    boolean isScrollLocked();

    boolean isFocusLocked();

    FocusParams getFocusParams();
}
