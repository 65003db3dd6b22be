/*
 * Adapts a list of app entries to recycler rows: the one-letter overrides supply the count, create
 * holders through createViewHolder and bind each row. A position with no entry shows a "not
 * available" name and an empty action.
 */
package com.app.mp.launcher.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.util.ArrayList;

import app.server.AppIconInfo;

public class AppListAdapter extends FocusRecyclerView.a<AppItemViewHolder> {

    Context context ;

    private ArrayList<AppIconInfo> items;

    /**
     * Creating the holder goes straight to createViewHolder.
     */
    public FocusRecyclerView.u a(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup, viewType);
    }

    // view id used as the tag key for the bound item
    private int tagKey = R.id.app_item_name;

    public AppListAdapter(Context context, ArrayList<AppIconInfo> items) {
        this.items = items;
        this.context = context;
    }

    public AppItemViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        AppItemViewHolder holder = new AppItemViewHolder(viewGroup.getContext(), viewGroup);
        // This text stays only until binding, which replaces it with the item's path, or with null
        // when there is no item.
        holder.action.setText(R.string.download_number);
        return holder;
    }

    public int a() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for a null list or for pos at or past the end.
     */
    protected AppIconInfo getItemAt(int pos) {
        if (items == null || pos >= items.size()) return null;
        return items.get(pos);
    }

    @Override
    public void a(AppItemViewHolder viewHolder, int position) {
        final AppIconInfo item = getItemAt(position);
        // Setting the icon is wrapped so that an exception is printed and binding goes on with the
        // name, action and tags.
        try{
            viewHolder.icon.setImageDrawable(item.icon);
        }catch (Exception e){
            e.printStackTrace();
        }
        String labName = null;
        if(item ==null)
            labName = context.getResources().getString(R.string.not_available);
        else labName = item.appName;
        viewHolder.name.setText(labName);
        // The root view carries the holder as its plain tag and the item under tagKey.
        viewHolder.a.setTag(viewHolder);
        viewHolder.action.setText(item == null ? null : item.path);
        viewHolder.a.setTag(tagKey,item);
    }

}
