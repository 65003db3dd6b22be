/*
 * Reads the screenshot route from MemoryStore and passes its URL list and start position to the
 * DetailScreenshotView bound as the first part; bindParts must run before loadData.
 */
package com.app.mp.detail.manager;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

import unnamed.BasePart;
import unnamed.BasePresenter;
import unnamed.MemoryStore;

/*
 * 详情截图页的数据处理
 * */
public class DetailScreenshotRouter extends BasePresenter {
	private DetailScreenshotView view;
	private ArrayList<String> screenshotUrls;
	private int position=0;

	@Override
	public void bindParts(BasePart[] parts) {
		view = (DetailScreenshotView) parts[0];

	}
	@Override
	public void attachActivity(Activity activity) {

	}

	@Override
	public void loadData() {
		Uri screenshotUri = (Uri) MemoryStore.getInstance().get("com.app.mp.router.MEMORY_DETAIL_SCREENSHOT_VALUE");
		if(screenshotUri!=null){
			// A missing or non-numeric "position" parameter makes Integer.valueOf throw here.
			position =Integer.valueOf(screenshotUri.getQueryParameter("position"));
			screenshotUrls = (ArrayList<String>) MemoryStore.getInstance().get("detail_screenshot_data");
			view.setScreenshots(screenshotUrls,position);
		}

	}

}
