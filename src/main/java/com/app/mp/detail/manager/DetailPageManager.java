/*
 * Drives the detail page: loadData reads the package from the uri kept in MemoryStore and sends
 * three HTTP requests (detail, comments, rating), whose callbacks count pending down. When the
 * last one returns and the detail arrived, onLoaded shows the page and starts watching the
 * download provider and package add/remove broadcasts to keep the download and app state current.
 * After that first load, comment and rating replies, refetched in onResume, update the view in
 * place instead of counting down. queryDownload keeps the newest cursor open for the view and
 * closes the one before it.
 */
package com.app.mp.detail.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;

import com.download.provider.Downloads;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppDetail;
import unnamed.BasePart;
import unnamed.BasePresenter;
import unnamed.DetailData;
import unnamed.HttpTask;
import unnamed.MemoryStore;
import unnamed.Router;
import unnamed.UriFactory;

/*
 * 详情页的数据处理: 读取应用详情、评论和评分, 跟踪下载进度和安装状态
 * */
public class DetailPageManager extends BasePresenter<BasePart> {
	/** When the detail page was opened; the detail views report durations from it. */
	public static long startTime;
	private Activity activity;
	private DetailNewViewManager view;
	private String packageName;
	private DetailData.AppInfo appInfo;
	private ArrayList<DetailData.CommentItem> comments;
	private DetailData.RatingInfo rating;
	/** Requests of the first load still running; the page is shown when none is left. */
	private int pending;
	/**
	 * Cursor the view currently reads; closed when replaced or on destroy.
	 */
	private Cursor downloadCursor;
	private ContentObserver downloadObserver;

	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter names no package, so adding or removing any app triggers a refresh.
			view.refreshAppStatus();
		}
	};

	@Override
	public void bindParts(BasePart... parts) {
		view = (DetailNewViewManager) parts[0];
	}

	@Override
	public void attachActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void loadData() {
		startTime = System.currentTimeMillis();
		// The uri under this key supplies the pkg and autoInstall query values.
		Uri uri = (Uri) MemoryStore.getInstance().get("com.app.mp.router.MEMORY_DETAIL_VALUE");
		packageName = uri.getQueryParameter("pkg");
		view.setPackageInfo(packageName, uri.getQueryParameter("autoInstall"));
		view.setCommentListener(new DetailNewViewManager.CommentListener() {
			@Override
			public void onCommentRequested(String packageName) {
				Router.getInstance().open(activity, UriFactory.create("page", "page=comment", "pkg=" + packageName));
			}
		});
		// Set before any request is sent, so no callback can see 0 early; each of the three
		// callbacks lowers it once through onLoaded.
		pending = 3;
		HttpTask.get(url("detail"), DetailData.AppInfo.class, new HttpTask.Callback() {
			@Override
			public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
				appInfo = (DetailData.AppInfo) data;
				onLoaded();
			}
		});
		requestComments();
		requestRating();
	}

	private String url(String endpoint) {
		// Gives e.g. <server url>comments?pkg=<package>, so the server url must end where an
		// endpoint name can follow.
		return AppConfig.getInstance().getServerUrl() + endpoint + "?pkg=" + packageName;
	}

	private void requestComments() {
		HttpTask.get(url("comments"), AppDetail.CommentInfo.class, new HttpTask.Callback() {
			@Override
			public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
				AppDetail.CommentInfo info = (AppDetail.CommentInfo) data;
				// A copy of the items is kept; a missing body or list leaves comments null, which
				// the adapter shows as the single "no comment" row.
				comments = info == null || info.items == null ? null : new ArrayList<DetailData.CommentItem>(info.items);
				// pending > 0 means the first load is still running; after it, the same callback
				// serves the refetch from onResume.
				if (pending > 0) {
					onLoaded();
				} else {
					view.updateItems(comments);
					showTopState();
				}
			}
		});
	}

	private void requestRating() {
		HttpTask.get(url("rating"), DetailData.RatingInfo.class, new HttpTask.Callback() {
			@Override
			public <T> void onResult(int httpStatus, String body, boolean ok, T data) {
				rating = (DetailData.RatingInfo) data;
				if (pending > 0) {
					onLoaded();
				} else {
					view.updateSummary(rating);
					showTopState();
				}
			}
		});
	}

	// 三个请求都返回后显示详情, 开始跟踪下载和安装状态
	private void onLoaded() {
		// The decrement comes first: the third callback takes pending from 1 to 0 and goes on. If
		// the detail request brought no data, appInfo is null, so the page is not shown and
		// downloads are not watched.
		if (--pending > 0 || appInfo == null) {
			return;
		}
		view.showDetail(appInfo, comments, rating);
		// A main-looper handler makes onChange, and the view updates in queryDownload, run on the
		// UI thread.
		downloadObserver = new ContentObserver(new Handler(activity.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				queryDownload();
			}
		};
		// notifyForDescendants is true, so changes to single download rows under CONTENT_URI are
		// reported too.
		activity.getContentResolver().registerContentObserver(Downloads.Impl.CONTENT_URI, true, downloadObserver);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		activity.registerReceiver(packageReceiver, filter);
		// The first query shows the current state without waiting for a change.
		queryDownload();
		view.focusTopView();
	}

	// 刷新过的顶部视图重建了按钮: 恢复焦点和下载状态
	private void showTopState() {
		view.focusTopView();
		view.updateDownloadProgress();
	}

	private void queryDownload() {
		// The newest download of this package comes first (_id DESC).
		Cursor cursor = activity.getContentResolver().query(Downloads.Impl.CONTENT_URI, null,
				"package=?", new String[]{packageName}, "_id DESC");
		// The view gets the new cursor before the old one is closed, so it never holds a closed
		// cursor.
		view.setDownloadCursor(cursor != null, cursor);
		view.updateDownloadProgress();
		if (downloadCursor != null) {
			downloadCursor.close();
		}
		downloadCursor = cursor;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return view.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从评论页返回时刷新评论和评分
		if (pending == 0 && appInfo != null) {
			requestComments();
			requestRating();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view drops its cursor before the cursor is closed below.
		view.clearDownloadCursor();
		// The observer and the receiver are registered together in onLoaded, so this one check
		// covers both unregistrations.
		if (downloadObserver != null) {
			activity.getContentResolver().unregisterContentObserver(downloadObserver);
			activity.unregisterReceiver(packageReceiver);
			downloadCursor.close();
		}
	}
}
