/*
 * Adapts a list of home-data subject items to a grid of at most 12 focusable poster cells. getView
 * reuses or inflates the cell view, applies the same focus shadow and scale as the placeholder
 * grid, loads the subject's poster and sets the view id to the position.
 */
package com.app.mp.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;

import java.util.List;

import unnamed.ResourceLoader;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.ApiModels;

public class SubjectGridAdapter extends BaseAdapter {

    private Context context;
    private List<ApiModels.HomeData.Item> subjects;

    public SubjectGridAdapter(Context context, List<ApiModels.HomeData.Item> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        // A null list counts as zero, and the count is capped at 12, so 20 subjects show 12 cells
        // and 5 show 5.
        int count = (null == subjects ? 0 : subjects.size());
        return (count <= 12 ? count : 12);
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so position must be below getCount.
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_view,
                    parent, false);
        }
        // Focus settings are reapplied on every call, so recycled cells look the same as new ones.
        if (convertView instanceof FocusRelativeLayout) {
            ((FocusRelativeLayout) convertView).setFocusPadding(83, 21, 83, 150);
            FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1);
            params.setFocusDrawable(new FocusDrawable(ResourceLoader.getInstance()
                    .getDrawable(R.drawable.launcher_focus_shadow)));
            ((FocusRelativeLayout) convertView).setFocusParams(params);
        }
        if (position >= 0) {
            // The subject is read at the same position the grid asks for, which the capped count
            // keeps within the first 12 entries.
            ApiModels.HomeData.Item subject = subjects.get(position);
            NetFocusImageView imageView=(NetFocusImageView)convertView.findViewById(R.id.subject_item_view);
            // The poster is loaded from the subject's poster field, with app_image_default passed
            // for each of the three drawable arguments.
            imageView.loadImage(subject.poster,0, R.drawable.app_image_default,
                    R.drawable.app_image_default, R.drawable.app_image_default);
            // FIT_XY stretches the poster to fill the cell, whatever its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (!convertView.isFocusable()) {
            convertView.setFocusable(true);
        }
        // The view id is set to the position, so cells can be told apart by id.
        convertView.setId(position);
        return convertView;
    }

}
