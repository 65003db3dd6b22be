/*
 * Horizontal recommendation strip on the detail page: initView configures a focusable list, and
 * setData binds a list of recommended apps plus the app being viewed. Clicking an item opens that
 * app's detail page through the router and then logs the click with both the source app and the
 * target app. setData must run before any click, because the click handler reads the items and app
 * info it stored.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailPageManager;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;

import app.server.RecommendAdapter;
import app.server.StatsTracker;
import app.server.TimeFormatter;

import unnamed.AppData;
import unnamed.DensityUtils;
import unnamed.DetailData;
import unnamed.Router;
import unnamed.UriFactory;

public class DetaileRecommendView extends FocusRelativeLayout{

    private FocusListView recommendList;
    private FocusTextView titleText;
    private RecommendAdapter adapter;
    private ArrayList<AppData.RecommendApp> recommendItems;
    private DetailData.AppInfo appInfo;

    public DetaileRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public DetaileRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetaileRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        DensityUtils.scaleView(this);
        setClipChildren(false);
        View view = LayoutInflater.from(context).inflate(R.layout.view_detail_recommend_view,this,true);

        titleText = (FocusTextView)view.findViewById(R.id.detail_recommend_title);
        recommendList = (FocusListView) view.findViewById(R.id.detail_recommend_listview);
        // Every length here goes through DensityUtils.scale, so the list spacing follows the same
        // scaling as the scaleView call above.
        recommendList.setDividerWidth(DensityUtils.scale(-20));
        recommendList.setOrientation(0);
        recommendList.setPreviewLeftLength(DensityUtils.scale(90));
        recommendList.setPreviewRightLength(DensityUtils.scale(90));
        recommendList.setDisableParentFocusSearch(true);
    }

    /**
     * Each call builds a new adapter and a new listener. The listener reads recommendItems and
     * appInfo from the fields at click time, so the most recent setData wins.
     */
    public void setData(ArrayList<AppData.RecommendApp> items, DetailData.AppInfo info){
        this.recommendItems = items;
        this.appInfo = info;
        adapter = new RecommendAdapter(getContext(),items);
        recommendList.setAdapter(adapter);

        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                launchDetailPage(recommendItems.get(position).packageName, recommendItems.get(position).subCategory, recommendItems.get(position).category);
                // The log entry names the source app, the clicked package, the position as a
                // string and the time from DetailPageManager.startTime to now, formatted by
                // TimeFormatter.
                StatsTracker.getInstance().logDetailClick(
                        "appRecommend",
                        appInfo.packageName,
                        appInfo.title,
                        appInfo.category,
                        appInfo.subCategory,
                        recommendItems.get(position).packageName,
                        "" + position,
                        "none",
                        TimeFormatter.formatDuration(System.currentTimeMillis(), DetailPageManager.startTime)
                );
            }
        });
    }

    /**
     * A null or empty package opens nothing. Values are concatenated without encoding, so pkg a.b,
     * subCate x and category y give pkg=a.b&subcate=x&category=y, and a null subCate or category
     * appears as the text null.
     */
    private void launchDetailPage(String pkg, String subCate, String category){
        if(!TextUtils.isEmpty(pkg)){
            Uri uri = UriFactory.create("page","page=detail","pkg=" + pkg + "&subcate=" + subCate + "&category=" + category);
            Router.getInstance().open(getContext(),uri);
        }
    }
}
