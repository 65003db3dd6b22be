// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's adapter views: builds one cell per adapter item with getView (again on every
 * data-set change) and reports a click on a cell, or OK on a cell holding focus, to the
 * OnItemClickListener. A cell keeps the focusability it came with (its click listener would
 * make it focusable).
 */
public abstract class AdapterView<T extends Adapter> extends ScrollLinearLayout {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private T adapter;
    private OnItemClickListener onItemClickListener;
    private final List<View> cells = new ArrayList<View>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildCells();
        }
    };

    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View cell) {
            int position = cells.indexOf(cell);
            onItemClickListener.onItemClick(AdapterView.this, cell, position, adapter.getItemId(position));
        }
    };

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        buildCells();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Puts the cell of position into this view.
     */
    abstract void addCell(View cell, int position);

    private void buildCells() {
        removeAllViews();
        cells.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, this);
            boolean focusable = cell.isFocusable();
            cell.setOnClickListener(cellClickListener);
            cell.setFocusable(focusable);
            cells.add(cell);
            addCell(cell, i);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // OK on a view inside a cell that does not take clicks itself clicks the cell.
            for (View view = findFocus(); view != null && view != this; view = (View) view.getParent()) {
                if (cells.contains(view)) {
                    return view.performClick();
                }
            }
        }
        return false;
    }
}
