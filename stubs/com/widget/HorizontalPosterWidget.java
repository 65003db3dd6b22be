// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * Horizontal FocusRecyclerView of poster items.
 */
public class HorizontalPosterWidget extends FocusRecyclerView {
    public HorizontalPosterWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public HorizontalPosterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HorizontalPosterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
