// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

import android.graphics.Rect;

/**
 * A view that owns focus params (ScrollViewPager).
 */
public interface FocusParamsOwner {
    Rect getItemRect();

    Rect getPaddingRect();

    FocusParams getFocusParams();

    boolean isFocusScrollEnabled();

    boolean isFocusPaddingEnabled();

    void onFocusParamsChanged(FocusParamsData focusParamsData, FocusListener focusListener);
}
