/*
 * Runs an app detail page: onInitView sets up a vertical list, and showDetail fills it with an
 * adapter built from app info, comments and rating. showDetail also wires row clicks to open,
 * download, pause, resume, install, uninstall, cache clearing or a comment request, and each click
 * is logged to StatsTracker. setPackageInfo must come before showDetail, because packageName feeds
 * the cached score lookup and the app state. Download progress arrives through setDownloadCursor
 * and then updateDownloadProgress, which stores the first row's id and mapped status in downloadId
 * and downloadStatus; handleAction later acts on those same fields. The top row's DetailTopView is
 * fetched again from child 0 before most uses because the list can rebind it.
 */
package com.app.mp.detail.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.app.mp.R;
import com.app.mp.detail.view.DetailCommentView;
import com.app.mp.detail.view.DetailTopView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.services.PackageInstallService;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.server.DetailAdapter;
import app.server.StatsTracker;
import app.server.TimeFormatter;

import unnamed.AppDownloadManager;
import unnamed.AppLauncher;
import unnamed.BasePart;
import unnamed.DetailData;
import unnamed.DeviceUtils;
import unnamed.ImageLoadManager;
import unnamed.KeyCodeHelper;
import unnamed.Logger;
import unnamed.ScoreCache;

public class DetailNewViewManager extends BasePart{
	private Context context;
	private String lastAction;
	private FocusManagerLayout rootLayout;
	private FocusRelativeLayout loadingLayout;
	private FocusRecyclerView recyclerView;
	private DetailAdapter adapter;
	private Cursor downloadCursor;
	private AppDownloadManager downloadManager;
	/**
	 * -1 means no download row is known; handleAction uses a value above -1 to choose between
	 * acting on that download and enqueuing a new one.
	 */
	private long downloadId = -1L;
	private int versionCode;
	private String packageName;
	private String downloadUrl;
	private String appVersionName;
	private String downloadFilePath;
	private boolean autoInstall = false;
	/**
	 * Set by setDownloadCursor; a click on the install button for an uninstalled or updatable app
	 * does anything only while this is true.
	 */
	private boolean downloading = false;
	private DetailTopView topView;
	private DetailData.AppState appState;
	/**
	 * Holds the value returned by downloadManager.mapStatus; the code branches on 1, 2, 4, 8, 16
	 * and 32, and -1 matches none of them.
	 */
	private int downloadStatus = -1;
	private DetailData.AppInfo appInfo;
	private CommentListener commentListener;
	private String cacheSizeText;



	@Override
	public void onInitView(View view) {
		super.onInitView(view);
		context = view.getContext();
		downloadManager = AppDownloadManager.getInstance(context);
		rootLayout = (FocusManagerLayout) view.findViewById(R.id.detail_root_layout);
		loadingLayout = (FocusRelativeLayout) view.findViewById(R.id.detail_loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		recyclerView = (FocusRecyclerView) view.findViewById(R.id.detail_recycler_view);
		recyclerView.setClipChildren(false);

		initRecyclerView();
	}


	private void initRecyclerView() {
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setPreviewTopLength(371);
		recyclerView.setPreviewBottomLength(320);
		recyclerView.setPreloadBottomSpace(20);
		recyclerView.setDisableVerticalParentFocusSearch(true);
		recyclerView.getItemAnimator().setSupportsChangeAnimations(false);
		recyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 滚动时暂停图片加载, 停止后恢复
				switch (newState) {
					// Any state other than 1 or 2 resumes loading, so an unexpected value cannot
					// leave image loading paused.
					case 0:
						ImageLoadManager.getInstance().resume();
						break;
					case 1:
						ImageLoadManager.getInstance().pause();
						break;
					case 2:
						ImageLoadManager.getInstance().pause();
						break;
					default:
						ImageLoadManager.getInstance().resume();
						break;
				}

			}
		});
	}

	@Override
	public <T> void setData(T data) {
	}

	// 开始显示应用详情界面
	public void showDetail(DetailData.AppInfo baseInfo, ArrayList<DetailData.CommentItem> baseComments, DetailData.RatingInfo appDetailRating) {
		// On null info the loading layout stays visible and the adapter stays unset, so
		// updateItems, updateSummary and refreshTopItems remain no-ops.
		if (baseInfo == null) {
			return;
		}
		this.appInfo = baseInfo;
		// Runs before the adapter is built so a positive cached score is already in the appInfo
		// the adapter receives; with autoInstall set it may also start an install or download
		// here.
		loadCacheScore();
		adapter = new DetailAdapter(context, appInfo, baseComments, appDetailRating);
		recyclerView.setAdapter(adapter);
		loadingLayout.setVisibility(View.INVISIBLE);
		// Right after setAdapter the first child may not be laid out yet, in which case topView
		// keeps its old value and the click handler looks it up again.
		if (recyclerView.getChildAt(0) instanceof DetailTopView) {
			topView = (DetailTopView) recyclerView.getChildAt(0);
		}
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (recyclerView.getChildAt(0) instanceof DetailTopView) {
					topView = (DetailTopView) recyclerView.getChildAt(0);
				}
				if (view.getTag().equals("progressbar")) {
					// appState is first computed at the end of showDetail and later refreshed by
					// refreshAppStatus and focusTopView, so a click uses the most recent of those
					// values.
					switch (appState) {
						case INSTALLED:
							lastAction = "open";
							topView.installButton.progressBar.setVisibility(View.INVISIBLE);
							AppLauncher.launch(context, packageName);
							break;


						case UPDATABLE:
						case NOT_INSTALLED:
							if (downloading) {
								lastAction = "download";
								topView.installButton.progressBar.setVisibility(View.VISIBLE);
								handleAction();
							}
							else {
								// Returning here skips the stats logging below, so a click that
								// does nothing is not recorded.
								return;
							}
							break;
						default:
							break;
					}


				}
				else if (view.getTag().equals("0")) {
					AppLauncher.uninstall(context, packageName);
					lastAction = "delete";
				}
				else if (view.getTag().equals("1")) {
					lastAction = "cleanmemory";
					try {
						// If getCacheSize throws, cacheSizeText keeps its previous value, which is
						// null before the first success, and the toast shows that value.
						cacheSizeText = TimeFormatter.getCacheSize(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					TimeFormatter.clearCache(context);
					Toast.makeText(context, "清理缓存: " + cacheSizeText, Toast.LENGTH_SHORT).show();
				}
				else if (view.getTag().equals("2")) {
					lastAction = "comment";
					if (commentListener != null) {
						commentListener.onCommentRequested(packageName);
					}
				}
				// lastAction is a field, so a tag that matches none of the branches above leaves
				// it unchanged and the previous action is logged again; only "open" carries a
				// duration, measured from DetailPageManager.startTime.
				if ("open".equals(lastAction)) {
					StatsTracker.getInstance().logDetailClick("none", appInfo.packageName,
							appInfo.title, appInfo.statsId, appInfo.statsType,
							"none", "none", "none",
							TimeFormatter.formatDuration(System.currentTimeMillis(), DetailPageManager.startTime));
				}
				else {
					StatsTracker.getInstance().logDetailClick(lastAction, appInfo.packageName,
							appInfo.title, appInfo.statsId, appInfo.statsType,
							"none", "none", "none", "none");
				}

			}
		});
		appState = DeviceUtils.getAppState(context, packageName, versionCode);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Comments that arrive before showDetail has created the adapter are dropped, not queued.
	 */
	public void updateItems(ArrayList<DetailData.CommentItem> comments) {
		if ((comments == null) || (adapter == null)) {
			return;
		}
		adapter.setComments(comments);
	}

	public void updateSummary(DetailData.RatingInfo summary) {
		if ((summary == null) || (adapter == null)) {
			return;
		}
		adapter.setRating(summary);
	}

	public void refreshTopItems() {
		if (adapter != null) {
			// Asks the adapter to refresh the leading rows; this does nothing before showDetail.
			adapter.refreshItems(0,3);
		}
	}

	/**
	 * Divides with rounding half up, going through Double.toString to avoid
	 * binary fraction noise; for example, 10 and 3 at scale 2 give 3.33. A zero divisor throws
	 * ArithmeticException.
	 */
	public static double divide(double val1, double val2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(val1));
		BigDecimal b2 = new BigDecimal(Double.toString(val2));
		// The rounded BigDecimal is converted back to double, so 3.33 comes back as the nearest
		// double rather than an exact decimal.
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}

	@Override
	public void onPositionChanged(int position) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Copies download and version fields out of appInfo. versionCode must be set here, before
	 * showDetail computes appState from it.
	 */
	private void loadCacheScore() {
		downloadUrl = appInfo.downloadUrl;
		appVersionName = appInfo.displayVersion;
		versionCode = appInfo.versionCode;

		// 读取本地缓存评分
		int cacheScore = ScoreCache.getScore(packageName);
		// Only a positive cached score overrides the server score; zero or a negative value leaves
		// appInfo.score as received.
		if (cacheScore > 0) {
			appInfo.score = cacheScore;
			Logger.debug("DetailNewViewManager", "cache score :" + cacheScore);
		}
		if (autoInstall) {
			installIfNeeded();
		}

	}

	public void setPackageInfo(String name, String autoInstallFlag) {
		this.packageName = name;
		// Only the exact lowercase string "true" enables auto install; null, "TRUE" or "1" all
		// give false.
		this.autoInstall = "true".equals(autoInstallFlag);
	}

	public void setCommentListener(CommentListener listener) {
		this.commentListener = listener;
	}

	// 直接使用简单应用下载安装逻辑, 构造基本应用信息
	private void installIfNeeded() {
		// A local file path means the download finished and is installed directly. A negative id
		// means no record, so a download starts. A record without a file leads to no action here.
		if (DeviceUtils.shouldInstall(context, appInfo.packageName, appInfo.versionCode)) {
			AppDownloadManager.DownloadInfo downloadInfo =
					AppDownloadManager.getInstance(context).queryDownload(appInfo.packageName, true, true);
			if (!TextUtils.isEmpty(downloadInfo.filePath)) {
				// 文件存在 直接安装
				PackageInstallService.install(context, downloadInfo.filePath);
			}
			else {
				// 文件不存在
				if (downloadInfo.id < 0) {
					// 没用下载过, 开始下载
					AppDownloadManager.getInstance(context).startDownload(appInfo.packageName,
							appInfo.title, appInfo.versionName, appInfo.versionCode,
							appInfo.downloadUrl, appInfo.md5, true, true);
				}
			}
		}
	}

	public interface CommentListener {
		void onCommentRequested(String packageName);
	}

	/**
	 * The cursor belongs to the caller; nothing here closes it, and clearDownloadCursor only drops
	 * the reference.
	 */
	public void setDownloadCursor(boolean isDownloading, Cursor cursor) {
		downloading = isDownloading;
		downloadCursor = cursor;
	}

	public void updateDownloadProgress() {
		// A missing or empty cursor resets downloadId to -1, so the next handleAction enqueues a
		// fresh download instead of acting on an old id.
		if (downloadCursor == null || downloadCursor.getCount() == 0 ||
				!downloadCursor.moveToFirst()) {
			downloadId = -1L;
			return;
		}
		final int totalidx =
				downloadCursor.getColumnIndex("total_bytes");
		final int curidx =
				downloadCursor.getColumnIndex("current_bytes");
		final int stateidx =
				downloadCursor.getColumnIndex("status");
		final int ididx =
				downloadCursor.getColumnIndex("_id");
		downloadId = downloadCursor.getLong(ididx);// _id
		final int state = downloadCursor.getInt(stateidx);

		downloadStatus = downloadManager.mapStatus(state);
		// Progress is derived from the total and current byte columns of the first row, read now,
		// while the UI update below is deferred.
		final int progress = DeviceUtils.getProgress(downloadCursor.getLong
		(totalidx), downloadCursor.getLong(curidx));
		// The Runnable runs 300 ms later and reads downloadCursor and downloadStatus as they are
		// then. If clearDownloadCursor runs in between, control stays 0. The Handler binds to the
		// calling thread's looper, so this must be called on a looper thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recyclerView.getChildAt(0) instanceof DetailTopView) {

					topView = (DetailTopView) recyclerView.getChildAt(0);
					if(null == topView || null == topView.installButton){return;}
					topView.installButton.progressBar.setProgress(progress);
					topView.installButton.progressBar.setVisibility(View.VISIBLE);
					int control = 0;
					if (downloadCursor != null) {
						control = downloadCursor.getInt(downloadCursor.getColumnIndexOrThrow("control"));
					}
					// Status 2 with control equal to 1 matches none of the branches, since they
					// test other values, so only progress and visibility change and the label
					// stays as it was.
					if ((downloadStatus == 2) && (control != 1)) {
						topView.installButton.progressBar.setIndeterminate(false);
						topView.installButton.actionLabel.setText(R.string.detail_app_downloading);
					}
					else if (downloadStatus == 1) {
						topView.installButton.progressBar.setIndeterminate(false);
						topView.installButton.actionLabel.setText(R.string.detail_later);

					}
					else if (downloadStatus == 32) {
						topView.installButton.progressBar.setIndeterminate(true);
						topView.installButton.actionLabel.setText(R.string.detail_app_installing);
						// Every update that sees status 32 logs another "success" result.
						StatsTracker.getInstance().logDetailResult(appInfo.packageName,
								appInfo.title, appInfo.statsId, appInfo.statsType, "success");
					}
					else if (downloadStatus == 16) {
						topView.installButton.progressBar.setIndeterminate(false);
						topView.installButton.progressBar.setProgress(0);
						topView.installButton.progressBar.setVisibility(View.INVISIBLE);
						topView.installButton.actionLabel.setText(R.string.detail_install_txt);
						Toast.makeText(context, R.string.download_failed,
								Toast.LENGTH_SHORT).show();
						StatsTracker.getInstance().logDetailResult(appInfo.packageName,
								appInfo.title, appInfo.statsId, appInfo.statsType, "failure");
					}
					else if (downloadStatus == 8) {
						topView.installButton.progressBar.setIndeterminate(true);
						topView.installButton.progressBar.setProgress(0);
						// Leaves the bar indeterminate at zero, then restores the label from
						// appState; updateButtons also hides the progress bar.
						updateButtons(appState);
					}
					else if (downloadStatus == 4) {
						// 暂停显示进度条
						topView.installButton.actionLabel.setText(R.string.detail_app_suspend);
						topView.installButton.progressBar.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 300);
	}

	public void clearDownloadCursor() {
		downloadCursor = null;
	}

	// 刷新应用状态 更新按钮
	public void refreshAppStatus() {
		// Uses the cached topView rather than fetching child 0 again, so it does nothing until
		// showDetail, a click, a progress update, focusTopView or a key event has found the top
		// row.
		appState = DeviceUtils.getAppState(context, packageName, versionCode);
		if (topView != null) {
			topView.buttonView.setData(true);
			if (topView.installButton.progressBar != null) {
				topView.installButton.progressBar.setIndeterminate(false);
				topView.installButton.progressBar.setProgress(0);
				updateButtons(appState);
			}


		}
	}

	// 刷新到顶部详情界面
	public void focusTopView() {
		if (recyclerView.getChildAt(0) instanceof DetailTopView) {
			topView = (DetailTopView) recyclerView.getChildAt(0);
			// Moves focus to the top row's install action button, then resets the button row and
			// label to the freshly computed app state.
			findFocusManagerLayout().setFocusedView(topView.installButton.actionButton, 0);
			topView.buttonView.setData(false);
			appState = DeviceUtils.getAppState(context, packageName, versionCode);
			updateButtons(appState);
		}
	}
	// 跟新底部按钮
	public void updateButtons(DetailData.AppState status) {
		// A null state is ignored. Otherwise the progress bar is hidden first, so every label set
		// below appears without a progress bar.
		if (status == null) {
			return;
		}
		if (topView != null) {
			topView.installButton.progressBar.setVisibility(View.INVISIBLE);
		}

		switch (status) {
			case INSTALLED: { // 已安装
				if (topView != null) {
					topView.buttonView.setData(true);
				}
				topView.installButton.actionLabel.setText(R.string.detail_app_open);
				break;
			}
			case UPDATABLE: { // 有跟新
				if (topView != null) {
					topView.buttonView.setData(true);
				}
				topView.installButton.actionLabel.setText(R.string.detail_app_update);
				break;
			}
			case NOT_INSTALLED: { // 未安装
				// Unlike the other two states, NOT_INSTALLED does not call buttonView.setData, so
				// that row keeps whatever value it had last.
				topView.installButton.actionLabel.setText(R.string.detail_install_txt);
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * With a known download, status 16 removes the failed record, 4 resumes, 2 pauses and 8
	 * installs the downloaded file; any other status does nothing. Without a known id, a new
	 * request is built from appInfo and enqueued, and the returned id is only logged, not stored.
	 */
	private void handleAction() {

		if (downloadId > -1L) { // 判断下载状态 按钮文字

			if (downloadStatus == 16) {
				Toast.makeText(context, R.string.download_failed, Toast
						.LENGTH_SHORT).show();
				topView.installButton.progressBar
						.setVisibility(View.INVISIBLE);
				downloadManager.removeDownload(new long[]{downloadId});
				topView.installButton.actionLabel.setText(R.string.detail_install_txt);
			}
			else if (downloadStatus == 4) {
				downloadManager.resumeDownload
						(new long[]{downloadId});
				topView.installButton.actionLabel.setText(R.string.detail_app_downloading);
			}
			else if (downloadStatus == 2) {
				downloadManager.pauseDownload
						(new long[]{downloadId});
				topView.installButton.actionLabel.setText(R.string.detail_app_suspend);
			}
			else if (downloadStatus == 8) {
				topView.installButton.actionLabel.setText(R.string.detail_app_installing);
				// The label already reads installing when an unusable cursor or an empty path
				// stops the install here.
				if (downloadCursor == null || downloadCursor.isClosed()) {
					return;
				}
				downloadFilePath = downloadCursor.getString
						(downloadCursor.getColumnIndex("_data"));
				if (TextUtils.isEmpty(downloadFilePath)) {
					return;
				}
				File downloadFile = new File(downloadFilePath);
				if (downloadFile.exists()) {
					topView.installButton.progressBar.setProgress(100);
					PackageInstallService.install(context, downloadFile
							.getAbsolutePath());
				}
				else {
					// When the recorded file is gone, the record is removed, so the next progress
					// update finds no row and resets downloadId to -1.
					downloadManager.removeDownload(new long[]{downloadId});
				}

			}
		} // 直接使用简单应用下载安装逻辑, 构造基本应用信息
		else if (appInfo != null) {
			Uri downloadUri = Uri.parse(appInfo.downloadUrl);
			AppDownloadManager.Request request = new AppDownloadManager.Request(downloadUri);
			request.setPackageName(appInfo.packageName).setTitle(appInfo.title).setMd5(appInfo
					.md5).setVersion(appInfo.versionName, appInfo.versionCode);
			long id = downloadManager.enqueue(request);
			Logger.debug("DetailNewViewManager", "startDownload id = " + id);
		}
	}


	// 查找焦点布局
	public FocusManagerLayout findFocusManagerLayout() {
		// The walk starts at rootLayout itself, so rootLayout is returned when it is a
		// FocusManagerLayout; reaching the top of the parent chain yields null.
		ViewParent targetParent = rootLayout;
		while (!(targetParent instanceof FocusManagerLayout)) {
			if (targetParent == null) {
				return null;
			}
			else {
				targetParent = targetParent.getParent();
			}
		}
		if (targetParent instanceof FocusManagerLayout) {
			return (FocusManagerLayout) targetParent;
		}
		else {
			return null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are filtered. Returning true stops the base class from moving
		// focus: left from the install button, right from it when the app is not installed, and
		// right from the button tagged "2".
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (recyclerView.getChildAt(0) instanceof DetailTopView) {
				topView = (DetailTopView) recyclerView.getChildAt(0);
				if ((topView.installButton.focused) && (KeyCodeHelper
						.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT)) {
					return true;
				}
				if (KeyCodeHelper.getKeyCode(event) == KeyEvent
						.KEYCODE_DPAD_RIGHT) {
					if (topView.installButton.focused && appState == DetailData.AppState
							.NOT_INSTALLED) {
						return true;
					}
					if ((topView.buttonView.focusedView != null) && (topView.buttonView.focusedView.getTag()
							.equals
									("2"))) {
						return true;
					}
				}
			}

			// Any DetailCommentView among the first three children also receives the event before
			// the base class handles it, and its return value is ignored.
			for (int i = 0; i < 3; i++) {
				if (recyclerView.getChildAt(i) instanceof DetailCommentView) {
					recyclerView.getChildAt(i).dispatchKeyEvent(event);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
