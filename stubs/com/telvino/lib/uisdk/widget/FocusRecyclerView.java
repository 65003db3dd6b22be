// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView-like list: every item of the adapter gets one holder whose view is a direct child,
 * in adapter order (getChildAt(0) is item 0). Nested names are the SDK's obfuscated ones:
 * u is the ViewHolder (a = item view), a is the Adapter. No scroll events are reported.
 */
public class FocusRecyclerView extends ScrollLinearLayout {

    public static class u {
        public final View a;
        int viewType;

        public u(View itemView) {
            this.a = itemView;
        }
    }

    public static abstract class a<VH extends u> {
        private FocusRecyclerView recyclerView;

        /** Creates the holder of a view type. */
        public abstract u a(ViewGroup parent, int viewType);

        /** Binds the item at position to the holder. */
        public abstract void a(VH holder, int position);

        /** The number of items. */
        public abstract int a();

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            recyclerView.bindItems(0, a());
            recyclerView.removeItemsFrom(a());
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            recyclerView.bindItems(positionStart, positionStart + itemCount);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
        }

        public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
        }
    }

    private a adapter;
    private final List<u> holders = new ArrayList<u>();

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(a adapter) {
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindItems(0, adapter.a());
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(FocusItemAnimator itemAnimator) {
    }

    public FocusItemAnimator getItemAnimator() {
        return new FocusItemAnimator();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
    }

    public void setPreviewTopLength(int previewTopLength) {
    }

    public void setPreviewBottomLength(int previewBottomLength) {
    }

    public void setPreloadBottomSpace(int preloadBottomSpace) {
    }

    public void setDisableVerticalParentFocusSearch(boolean disable) {
    }

    /**
     * Binds the items in [start, end) to their holders; a missing holder, or one of another view
     * type, is created and its view put at the item's index.
     */
    @SuppressWarnings("unchecked")
    private void bindItems(int start, int end) {
        for (int i = start; i < end; i++) {
            int viewType = adapter.getItemViewType(i);
            u holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != viewType) {
                if (holder != null) {
                    removeViewAt(i);
                    holders.remove(i);
                }
                holder = adapter.a(this, viewType);
                holder.viewType = viewType;
                holders.add(i, holder);
                addView(holder.a, i);
            }
            adapter.a(holder, i);
        }
    }

    private void removeItemsFrom(int count) {
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            removeViewAt(getChildCount() - 1);
        }
    }
}
