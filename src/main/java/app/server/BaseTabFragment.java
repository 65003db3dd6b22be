/*
 * Base class for a launcher tab page. The subclass supplies the layout and, in onInitView, fills
 * the large and small poster view lists. onCreateView inflates the layout once, keeps the root in
 * container and returns that same root on later calls. On the first call it gives every listed
 * poster the same focus look and click listener, then requests home data for the tab's label. A
 * successful response is saved to HomeDataStore, a failed one falls back to the saved copy, and
 * the result is bound slides to large views and hot to small views.
 */
package app.server;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.mp.R;
import com.app.mp.launcher.LauncherTab;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.HomeDataRequest;
import unnamed.ApiModels;
import unnamed.HttpTask;
import unnamed.Router;
import unnamed.ResourceLoader;
import unnamed.UriFactory;

public abstract class BaseTabFragment extends Fragment {
    /**
     * Read from the "tab" argument in onCreate; its label keys both the home-data request and the
     * saved copy in HomeDataStore.
     */
    LauncherTab tab;
    /**
     * Inflated root, cached after the first onCreateView; once set, later calls reuse it without
     * re-inflating, re-binding listeners or re-requesting data.
     */
    ViewGroup container;
    /**
     * Set in onActivityCreated; a click's reported duration is counted in seconds from this
     * moment.
     */
    protected long startTime;
    /**
     * Filled by the subclass in onInitView; list position i receives slides item i, so order
     * matters.
     */
    List<NetFocusImageView> bigViews = new ArrayList<>();
    /**
     * Filled by the subclass in onInitView; list position i receives hot item i.
     */
    List<NetFocusImageView> smallViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tab = (LauncherTab) arguments.getSerializable("tab");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its old parent
        // before the framework attaches it again; otherwise adding it would throw
        // IllegalStateException.
        if (null != this.container) {
            ViewGroup parent = (ViewGroup) this.container.getParent();
            if (parent != null) {
                parent.removeView(this.container);
            }
            this.container.setClipChildren(false);
            this.container.setClipToPadding(false);
            return this.container;
        }

        // attachToRoot is false because the framework attaches the returned view itself.
        View localView = inflater.inflate(getLayoutId(), container, false);
        this.container = (ViewGroup) localView;
        // Must populate bigViews and smallViews now; views added after this point get no focus
        // settings or click listener.
        onInitView(localView);
        int position = bigViews.size();
        int i = 0;

        NetFocusImageView imageView;
        FocusParams focusParam;
        Drawable focusDrawable;
        // Each large poster gets its own FocusParams and FocusDrawable instance built from the
        // shared shadow drawable.
        while(i < position) {
            imageView = this.bigViews.get(i);
            imageView.setFocusPadding(83, 21, 83,
                    150);
            focusParam = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
            focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.launcher_focus_shadow);
            focusParam.setFocusDrawable(new FocusDrawable(focusDrawable));
            imageView.setFocusParams(focusParam);
            imageView.setDrawFocusAboveContent(true);
            imageView.setOnClickListener(this.itemClickListener);
            ++i;
        }

        position = this.smallViews.size();

        // Same setup as the large posters, applied to the small ones.
        for(i = 0; i < position; ++i) {
            imageView = this.smallViews.get(i);
            imageView.setFocusPadding(83, 21, 83,
                    150);
            focusParam = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
            focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.launcher_focus_shadow);
            focusParam.setFocusDrawable(new FocusDrawable(focusDrawable));
            imageView.setFocusParams(focusParam);
            imageView.setDrawFocusAboveContent(true);
            imageView.setOnClickListener(this.itemClickListener);
        }
        // Sent only on the first onCreateView; the cached-root branch above returns before
        // reaching it.
        HomeDataRequest.request(new HttpTask.Callback() {
            public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
                ApiModels.HomeData homeData = null;
                if(ok) {
                    homeData = (ApiModels.HomeData)data;

                    try {
                        // A failed save is only logged and does not stop the fresh data from being
                        // shown.
                        HomeDataStore.getInstance(BaseTabFragment.this.getActivity()).saveHomeData(homeData, BaseTabFragment.this.tab);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Fallback when the request fails; if nothing was saved earlier or loading
                        // throws, homeData stays null.
                        homeData = HomeDataStore.getInstance(BaseTabFragment.this.getActivity()).loadHomeData(BaseTabFragment.this.tab);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With neither fresh nor saved data, the posters keep whatever they showed before
                // and no binding happens.
                if(homeData != null) {
                    BaseTabFragment.this.onDataLoaded(homeData);
                }

            }
        }, this.tab.getLabel());
        // Lets children draw outside their own bounds, which the enlarged focus state set above
        // may need.
        this.container.setClipChildren(false);
        this.container.setClipToPadding(false);
        return this.container;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.startTime = System.currentTimeMillis();
    }

    public abstract void onInitView(View view);

    protected abstract int getLayoutId();

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a network the click only shows a toast; nothing is reported or opened.
            if (!DeviceUtils.isNetworkAvailable(BaseTabFragment.this.getActivity())) {
                Toast.makeText(BaseTabFragment.this.getActivity(), R.string.NETWORK_NA, Toast.LENGTH_SHORT).show();
            } else {
                int slotIndex = BaseTabFragment.this.getSlotIndex(view);
                // Whole seconds since onActivityCreated, e.g. 125,400 ms gives 125.
                long duration = (System.currentTimeMillis() - BaseTabFragment.this.startTime) / 1000L;
                // The package and name tags are set by bindItems; a poster that was never bound
                // reports null for both.
                AppLogReporter.getInstance().reportLaunchClick(BaseTabFragment.this.tab.getLabel(), (String)view.getTag(R.id.tag_app_pkg), (String)view.getTag(R.id.tag_app_name), duration, slotIndex);
                // The untagged view tag holds the detail query built in bindItems; openDetail
                // ignores it when null or empty.
                BaseTabFragment.this.openDetail((String)view.getTag());
            }
        }
    };

    /**
     * Maps the hot_home big and small poster ids to slots 4 through 9; any other view gives -1.
     */
    private int getSlotIndex(View view) {
        byte index;
        switch(view.getId()) {
            case R.id.hot_home_big_1:
                index = 4;
                break;
            case R.id.hot_home_small_1:
                index = 5;
                break;
            case R.id.hot_home_small_2:
                index = 6;
                break;
            case R.id.hot_home_small_3:
                index = 7;
                break;
            case R.id.hot_home_small_4:
                index = 8;
                break;
            case R.id.hot_home_small_5:
                index = 9;
                break;
            default:
                index = -1;
        }

        return index;
    }

    /**
     * Binds pairwise up to the shorter list, e.g. 3 views and 5 items bind only items 0 to 2. A
     * null view is skipped, but its item is not moved to the next view.
     */
    void bindItems(List<NetFocusImageView> views, List<ApiModels.HomeData.Item> items) {
        if(views != null && items != null) {
            int viewCount = views.size();
            int itemCount = items.size();
            int count = viewCount > itemCount?itemCount:viewCount;

            for(int i = 0; i < count; ++i) {
                if(views.get(i) != null) {
                    ApiModels.HomeData.Item item = items.get(i);
                    NetFocusImageView imageView = views.get(i);
                    imageView.loadImage(item.poster, 0, R.drawable.app_image_default, R.drawable.app_image_default, R.drawable.app_image_default);
                    imageView.setTag(R.id.tag_app_pkg, item.packageName);
                    imageView.setTag(R.id.tag_app_name, item.name);
                    // For package p, subcate s and category c this gives
                    // "pkg=p&subcate=s&category=c", the path later passed to openDetail.
                    imageView.setTag("pkg=" + item.packageName + "&subcate=" + item.subcate + "&category=" + item.category);
                }
            }
        }
    }

    void onDataLoaded(ApiModels.HomeData homeData) {
        this.bindItems(this.bigViews, homeData.slides);
        this.bindItems(this.smallViews, homeData.hot);
    }

    /**
     * Builds a "page" URI for the detail page from the query path and lets the Router open it in
     * this fragment's activity.
     */
    private void openDetail(String path) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = UriFactory.create("page", "page=detail", path);
            Router.getInstance().open(this.getActivity(), uri);
        }
    }

    /**
     * Null until onCreateView has run once.
     */
    public View getContainer() {
        return container;
    }

}
