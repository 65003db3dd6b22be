/*
 * The screenshots section of a detail page: a focus list of screenshots plus a descriptive text.
 * setData stores the screenshot list in MemoryStore and builds a ScreenShotAdapter over it. It
 * also wires item clicks to log a stats event and open the screenshot page through Router with the
 * clicked position. The constructors run initView, so screenShotList is configured before any
 * setData call.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import app.server.ScreenShotAdapter;
import app.server.StatsTracker;

import unnamed.AppDetail;
import unnamed.DensityUtils;
import unnamed.MemoryStore;
import unnamed.Router;
import unnamed.UriFactory;

public class DetailScreenShotView extends FocusRelativeLayout {
    private FocusTextView titleView;
    private FocusTextView commendView;
    /**
     * Kept from initView so that setData can build the adapter with the constructor's context.
     */
    private Context context;
    private ScreenShotAdapter adapter;
    public FocusListView screenShotList;

    public DetailScreenShotView(Context context){
        super(context);
        initView(context);
    }

    public DetailScreenShotView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailScreenShotView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        DensityUtils.adapt(this);
        this.context = context;
        setClipChildren(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_detail_screenshot_view, this, true);
        titleView = (FocusTextView) layout.findViewById(R.id.detail_screenshot_title);
        commendView = (FocusTextView) layout.findViewById(R.id.detail_screenshot_commend);
        screenShotList = (FocusListView) layout.findViewById(R.id.detail_screenshot_listview);
        // The divider width, a negative value, and the left and right preview lengths are all
        // converted from dp.
        screenShotList.setDividerWidth(DensityUtils.dp(-20));
        screenShotList.setOrientation(0);
        screenShotList.setPreviewLeftLength(DensityUtils.dp(90));
        screenShotList.setPreviewRightLength(DensityUtils.dp(90));
        screenShotList.setDisableParentFocusSearch(true);
    }

    public void setData(final AppDetail.ScreenShotInfo info) {
        // The screenshot list is stored under the key detail_screenshot_data. The opened page
        // receives only a position through its URI.
        MemoryStore.getInstance().put("detail_screenshot_data", info.screenShots);
        // The commend text is shown after a fixed prefix.
        commendView.setText("\u3000\u3000" +info.commend);
        // Each call builds a new adapter and replaces any earlier one on the list.
        adapter = new ScreenShotAdapter(context, info.screenShots);
        screenShotList.setAdapter(adapter);
        screenShotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every click is logged under the appRecommend label with the app's identifiers
                // and the position as a string. The literal none fills the remaining slots.
                StatsTracker.getInstance().logDetailClick("appRecommend", info.appId, info.appName, info.versionName, info.packageName, "none", "none", position + "", "none");
                openScreenShot(position);
            }
        });
    }

    private void openScreenShot(int position) {
        // For position 2, the URI is built from page, page=detailScreenShot and position=2.
        Uri uri = UriFactory.create("page", "page=detailScreenShot",  "position=" + position);
        Router.getInstance().open(getContext(), uri);
    }
}
