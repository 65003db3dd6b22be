// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

/**
 * FocusRecyclerView of poster items; its layout manager gives the orientation.
 */
public class HorizontalPosterWidget extends FocusRecyclerView {
    public HorizontalPosterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
