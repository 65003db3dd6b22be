/*
 * Shows screenshots in a swipeable pager with a row of indicator dots. setScreenshots stores the
 * URLs and start index, then builds one image view per URL, attaches a pager adapter over those
 * views and selects the start page, and adds one dot per image with the start dot highlighted.
 * Page changes recolour the dots through updatePointIndicator. The order matters: images must
 * exist before the adapter and the dots read their count.
 */
package com.app.mp.detail.manager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePart;

public class DetailScreenshotView extends BasePart {
	// UI
	private Context context;
	private ViewPager pager;
	private FocusLinearLayout pointsLayout;
	// DATA
	private ArrayList<String> urls;
	private List<NetFocusImageView> images;
	private List<TextView> pointViews;
	/**
	 * Sets only the initial page and dot; page changes do not update it.
	 */
	private int currentIndex = 0;

	@Override
	public void onInitView(View view) {
		super.onInitView(view);
		context = view.getContext();
		pager = (ViewPager) view.findViewById(R.id.detail_screenshot_viewpager);
		pointsLayout = (FocusLinearLayout) view.findViewById(R.id.detail_screenshot_lin_points);
	}

	@Override
	public <T> void setData(T data) {
	}

	// 设置截图数据并显示指定位置
	public void setScreenshots(final ArrayList<String> screenshotUrls, int position) {
		this.urls = screenshotUrls;
		currentIndex = position;
		createImages();
		initPager();
		createPoints();
	}

	private void initPager() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(final ViewGroup container,
										  int position) {
				try {
					// getCount equals images.size(), so positions run from 0 to size minus 1 and
					// the modulo leaves them unchanged; for example, page 2 of 3 gives index 2. An
					// exception from addView is swallowed, and the view is still returned as the
					// page key.
					container.addView(images.get(position % images.size())
							, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
									.MATCH_PARENT);
				} catch (Exception e) {
				}
				return images.get(position % images.size());

			}

		});
		// The listener is attached after this call, so the start page's dot comes from
		// createPoints, not from onPageSelected.
		pager.setCurrentItem(currentIndex);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				updatePointIndicator(position);
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset,
									   final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
	}


	public void updatePointIndicator(int pos) {
		if (pointViews != null) {
			for (int i = 0; i < pointViews.size(); i++) {
				// The selected dot turns blue and all others gray; a position beyond the list
				// leaves every dot gray.
				if (pos == i) {
					pointViews.get(i).setBackgroundResource(R.drawable.points_blue);
				}
				else {
					pointViews.get(i).setBackgroundResource(R.drawable.points_gray);
				}
			}
		}
	}

	private void createImages() {
		images = new ArrayList<NetFocusImageView>();
		for (int i = 0; i < urls.size(); i++) {
			NetFocusImageView image = new NetFocusImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each image uses the same default drawable for all three fallback images passed to
			// loadImage.
			image.loadImage(urls.get(i), R.drawable
					.detail_default_img, R.drawable.detail_default_img,
					R.drawable.detail_default_img);
			images.add(image);
		}
	}

	private void createPoints() {
		pointViews = new ArrayList<TextView>();
		// Clearing the layout first keeps repeated setScreenshots calls from stacking extra dots.
		pointsLayout.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			FocusTextView pointView = new FocusTextView(context);
			if (i == currentIndex) {
				pointView.setBackgroundResource(R.drawable.points_blue);
			}
			else {
				pointView.setBackgroundResource(R.drawable.points_gray);
			}
			// LinearLayout.LayoutParams sizes are in pixels: each dot is 20 by 20 with 7 on each
			// side, so neighbouring dots are 14 apart.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(7, 7, 7, 7);
			pointView.setLayoutParams(params);
			pointViews.add(pointView);
			pointsLayout.addView(pointView);
		}
	}
}
