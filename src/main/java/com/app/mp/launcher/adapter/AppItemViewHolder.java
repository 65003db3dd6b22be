/*
 * Holds the views for one app row in a focus-aware recycler list, inflating the row layout,
 * scaling it for screen density and caching its icon, name and action views.
 */
package com.app.mp.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.DensityUtils;

public class AppItemViewHolder extends FocusRecyclerView.u {

    public NetFocusImageView icon;
    public FocusTextView name;
    public FocusTextView action;

    public AppItemViewHolder(Context context, ViewGroup viewGroup) {
        // Inflates with attachToRoot false, so the list itself adds the row to its parent.
        this(LayoutInflater.from(context).inflate(R.layout.view_clear_item_layout,
                viewGroup, false));
    }

    public AppItemViewHolder(View itemView) {
        super(itemView);
        // Scaling happens before the child lookups, and the row root is made unfocusable so it
        // does not take focus itself.
        DensityUtils.scaleView(itemView);
        itemView.setFocusable(false);
        this.icon = (NetFocusImageView) itemView.findViewById(R.id.app_item_icon);
        this.name = (FocusTextView) itemView.findViewById(R.id.app_item_name);
        this.action = (FocusTextView) itemView.findViewById(R.id.app_item_action);
    }
}
