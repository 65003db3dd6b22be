// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Row of adapter cells, the divider width (may be negative) between them.
 */
public class FocusListView extends AdapterView<ListAdapter> {
    private int dividerWidth;

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setPreviewLeftLength(int previewLeftLength) {
    }

    public void setPreviewRightLength(int previewRightLength) {
    }

    public void setDisableParentFocusSearch(boolean disable) {
    }

    @Override
    void addCell(View cell, int position) {
        LayoutParams lp = generateDefaultLayoutParams();
        if (position > 0) {
            lp.leftMargin = dividerWidth;
        }
        addView(cell, lp);
    }
}
