// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;

/**
 * Layout manager of a FocusRecyclerView: only gives the list its orientation (0 horizontal,
 * 1 vertical).
 */
public class LinearLayoutManager {
    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
