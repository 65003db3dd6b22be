// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

import android.graphics.Rect;

/**
 * A view whose focus can be blocked or scroll-locked (FocusViewPager).
 */
public interface FocusLockable {
    void setFocusPadding(Rect focusPadding);

    void setFocusParams(FocusParams focusParams);

    FocusParams getFocusParams();

    boolean isFocusBlocked();

    boolean isScrollLocked();

    void bindFocus(FocusHost host, FocusCallback callback);
}
