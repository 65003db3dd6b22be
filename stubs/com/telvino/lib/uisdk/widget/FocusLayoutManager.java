// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;

/**
 * The SDK's focus layout manager; the scroll mode is not used.
 */
public class FocusLayoutManager extends LinearLayoutManager {
    public FocusLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setScrollMode(int scrollMode) {
    }
}
