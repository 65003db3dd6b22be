/*
 * Shows the full-screen screenshots with the DetailScreenshotRouter made in initController as
 * presenter, bound to a DetailScreenshotView laid on the content root before loading starts.
 */
package com.app.mp.detail;

import android.os.Bundle;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailScreenshotRouter;
import com.app.mp.detail.manager.DetailScreenshotView;
import com.widget.EagleBaseActivity;

/**
 * Full-screen screenshots of the detail page (page=detailScreenShot).
 */
public class DetailScreenshotActivity extends EagleBaseActivity {

    private DetailScreenshotView screenshotPart = new DetailScreenshotView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_screenshot);
        // android.R.id.content is the frame that holds activity_detail_screenshot, so the part
        // gets the whole page.
        screenshotPart.onInitView(findViewById(android.R.id.content));
        presenter.bindParts(screenshotPart);
        presenter.attachActivity(this);
        presenter.loadData();
    }

    public void initController() {
        presenter = new DetailScreenshotRouter();
    }
}
