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
 * u is the ViewHolder (a = item view), a is the Adapter.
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
            if (recyclerView != null) {
                recyclerView.bindItems(0, a());
                recyclerView.removeItemsFrom(a());
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.bindItems(positionStart, positionStart + itemCount);
            }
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
    private FocusItemAnimator itemAnimator = new FocusItemAnimator();
    private OnScrollListener onScrollListener;
    private boolean hasFixedSize;
    private int previewTopLength;
    private int previewBottomLength;
    private int preloadBottomSpace;
    private boolean disableVerticalParentFocusSearch;

    public FocusRecyclerView(Context context) {
        super(context);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        this.hasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(FocusItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    public FocusItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setPreviewTopLength(int previewTopLength) {
        this.previewTopLength = previewTopLength;
    }

    public void setPreviewBottomLength(int previewBottomLength) {
        this.previewBottomLength = previewBottomLength;
    }

    public void setPreloadBottomSpace(int preloadBottomSpace) {
        this.preloadBottomSpace = preloadBottomSpace;
    }

    public void setDisableVerticalParentFocusSearch(boolean disable) {
        this.disableVerticalParentFocusSearch = disable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    /**
     * Binds the items in [start, end) to their holders; a missing holder, or one of another view
     * type, is created and its view put at the item's index.
     */
    @SuppressWarnings("unchecked")
    private void bindItems(int start, int end) {
        for (int i = start; i < end && i < adapter.a(); i++) {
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
