/*
 * Fills a grid with exactly 12 placeholder cells, each focusable, with a focus shadow and the
 * default app image, for use where no real subject data is bound.
 */
package com.app.mp.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.ResourceLoader;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class PlaceholderGridAdapter extends BaseAdapter {

    private Context context;

    public PlaceholderGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The cell count is always 12, whatever data exists.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its position, which also serves as its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_view,
                    parent, false);
        }
        // Focus padding and scale parameters are reapplied on every call, so a recycled cell
        // always ends up with the same focus look.
        if (convertView instanceof FocusRelativeLayout) {
            ((FocusRelativeLayout) convertView).setFocusPadding(83, 21, 83, 150);
            FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1);
            params.setFocusDrawable(new FocusDrawable(ResourceLoader.getInstance()
                    .getDrawable(R.drawable.launcher_focus_shadow)));
            ((FocusRelativeLayout) convertView).setFocusParams(params);
        }
        // Every cell gets the default image as its background.
        if (position >= 0) {
            convertView.findViewById(R.id.subject_item_view).setBackgroundResource(R.drawable.app_image_default);

        }

        if (!convertView.isFocusable()) {
            convertView.setFocusable(true);
        }
        // The view id is set to the position, so cells can be told apart by id.
        convertView.setId(position);
        return convertView;
    }

}
