// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * List of adapter cells in a row (setOrientation(0)) or a column, the divider width (may be
 * negative) between them.
 */
public class FocusListView extends AdapterView<ListAdapter> {
    private int dividerWidth;
    private int previewLeftLength;
    private int previewRightLength;
    private boolean disableParentFocusSearch;

    public FocusListView(Context context) {
        super(context);
    }

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setPreviewLeftLength(int previewLeftLength) {
        this.previewLeftLength = previewLeftLength;
    }

    public void setPreviewRightLength(int previewRightLength) {
        this.previewRightLength = previewRightLength;
    }

    public void setDisableParentFocusSearch(boolean disable) {
        this.disableParentFocusSearch = disable;
    }

    @Override
    void addCell(View cell, int position) {
        LayoutParams lp = cell.getLayoutParams() == null ? generateDefaultLayoutParams()
                : generateLayoutParams(cell.getLayoutParams());
        if (position > 0) {
            if (getOrientation() == HORIZONTAL) {
                lp.leftMargin = dividerWidth;
            } else {
                lp.topMargin = dividerWidth;
            }
        }
        addView(cell, lp);
    }
}
