// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Grid of adapter cells: rows of setNumColumns equal-width cells, setVerticalSpacing apart.
 */
public class FocusGridView extends AdapterView<ListAdapter> {
    private int numColumns;
    private int verticalSpacing;

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    void addCell(View cell, int position) {
        LinearLayout row;
        if (position % numColumns == 0) {
            row = new LinearLayout(getContext());
            row.setWeightSum(numColumns);
            row.setClipChildren(false);
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (position > 0) {
                rowParams.topMargin = verticalSpacing;
            }
            addView(row, rowParams);
        } else {
            row = (LinearLayout) getChildAt(getChildCount() - 1);
        }
        row.addView(cell, new LayoutParams(0, cell.getLayoutParams().height, 1));
    }
}
