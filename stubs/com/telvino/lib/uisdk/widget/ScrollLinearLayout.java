// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the SDK's lists: a LinearLayout whose children may run past its end along the
 * orientation, scrolled so that the child holding focus is shown.
 */
class ScrollLinearLayout extends LinearLayout {
    ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed,
                                           int heightSpec, int heightUsed) {
        if (getOrientation() == VERTICAL) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (getOrientation() == VERTICAL) {
            scrollBy(0, scrollDelta(child.getTop(), child.getBottom(), getScrollY(), getHeight()));
        } else {
            scrollBy(scrollDelta(child.getLeft(), child.getRight(), getScrollX(), getWidth()), 0);
        }
    }

    private static int scrollDelta(int start, int end, int scroll, int size) {
        if (start < scroll) {
            return start - scroll;
        }
        if (end > scroll + size) {
            return Math.min(end - scroll - size, start - scroll);
        }
        return 0;
    }
}
