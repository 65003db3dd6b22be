// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The SDK's focus-aware FrameLayout.
 */
public class FocusFrameLayout extends FrameLayout {
    public FocusFrameLayout(Context context) {
        super(context);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
