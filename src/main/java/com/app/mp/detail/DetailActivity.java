/*
 * Opens the app detail page with the DetailPageManager made in initController as its presenter.
 * onCreate prepares the view, binds it, attaches the activity and only then starts loading, since
 * loadData uses both the view and the activity.
 */
package com.app.mp.detail;

import android.os.Bundle;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailNewViewManager;
import com.app.mp.detail.manager.DetailPageManager;
import com.widget.EagleBaseActivity;

/**
 * Detail page of one app (page=detail): DetailPageManager drives a DetailNewViewManager.
 */
public class DetailActivity extends EagleBaseActivity {

    private DetailNewViewManager detailPart = new DetailNewViewManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The view must be initialised before bindParts, because the presenter drives it from
        // loadData onward.
        detailPart.onInitView(findViewById(R.id.detail_root_layout));
        presenter.bindParts(detailPart);
        presenter.attachActivity(this);
        presenter.loadData();
    }

    public void initController() {
        presenter = new DetailPageManager();
    }
}
