/*
 * Opens the detail page through Router and checks what it shows and what its buttons do, against a
 * local AppStoreServer seeded with a copy of the sample catalog and an empty files folder. open
 * builds the detail URI, lets Router start the intent, and builds that DetailActivity; start waits
 * until the top view and its install button label exist. Buttons are driven by key, which sends
 * remote key presses through the view root. Effects are read from started intents, toasts, the
 * download provider row (row and status) and the events the server logged. waitFor moves the
 * looper clock 300 ms per poll so the page's delayed refreshes run.
 */
package com.app.mp.detail;

import static com.app.mp.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.detail.view.DetailScreenShotView;
import com.app.mp.detail.view.DetailTopView;
import com.download.provider.Downloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appstore.AppStoreServer;
import unnamed.MemoryStore;
import unnamed.Router;
import unnamed.UriFactory;

/** The detail page of a catalog app, opened through the Router, against the app-store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private static final String PKG = "com.example.livetv";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private AppStoreServer server;
    private File files;

    @Before
    public void setUp() throws Exception {
        // A copy of the catalog sits beside a fresh files folder, so each test controls which APKs
        // the server can serve.
        File catalog = new File(tmp.getRoot(), "catalog.json");
        Files.copy(TestSupport.SAMPLE_CATALOG.toPath(), catalog.toPath());
        files = tmp.newFolder("files");
        server = TestSupport.startServer(catalog);
        // MemoryStore is a shared singleton, and clearing it keeps one test's entries out of the
        // next.
        MemoryStore.getInstance().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheAppWithCommentsAndRecommendationsAndOpensARecommendedApp() {
        DetailActivity page = open("pkg=" + PKG);
        ViewGroup list = page.findViewById(R.id.detail_recycler_view);
        assertEquals("电视直播", text(list, R.id.detail_top_app_name));
        assertEquals("5.0MB", text(list, R.id.detail_top_app_size_title));
        assertEquals("5.0.1", text(list, R.id.detail_top_app_version_title));
        assertEquals("2016-07-02", text(list, R.id.detail_top_app_update_time_title));
        assertEquals("下载次数： 582.0万", text(list, R.id.detail_top_download_number));
        assertTrue(text(list, R.id.detail_top_app_introduce_title).startsWith("电视直播汇集"));
        // Child 1 holds the screenshot strip with four screenshots.
        assertEquals(4, ((DetailScreenShotView) list.getChildAt(1)).screenShotList.getChildCount());
        String[] users = {"阳台上的猫", "李阿姨", "追剧达人"};
        // Children 2 to 4 are the three comments in order; child 5 holds the recommendation list.
        for (int i = 0; i < users.length; i++) {
            assertEquals(users[i], text(list.getChildAt(2 + i), R.id.detail_comment_user_name));
        }
        ViewGroup recommends = list.getChildAt(5).findViewById(R.id.detail_recommend_listview);
        assertEquals(3, recommends.getChildCount());
        View kids = recommends.getChildAt(1);
        assertEquals("少儿乐园", text(kids, R.id.detail_recommend_item_name));

        // Focuses the second recommendation so that DPAD_CENTER opens it.
        kids.requestFocus();
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity next = start(intent);
        ViewGroup nextList = next.findViewById(R.id.detail_recycler_view);
        assertEquals("少儿乐园", text(nextList, R.id.detail_top_app_name));
        // This app has no comments, so the list has four children and its comment slot shows the
        // no-comment image.
        assertEquals(4, nextList.getChildCount());
        assertEquals(View.VISIBLE, nextList.getChildAt(2).findViewById(R.id.detail_no_comment_img).getVisibility());
        // The recommendation click must reach the server's event log with the recommended package.
        assertTrue(waitFor(() -> logged("appRecommendPkg", "com.example.kids")));
    }

    @Test
    public void installButtonDownloadsPausesResumesAndInstallsTheApk() throws Exception {
        DetailActivity page = open("pkg=" + PKG);
        // The app is not installed, so the button offers 安装 (install).
        assertEquals("安装", label(page));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // livetv.apk is not on the server yet
        assertTrue(waitFor(() -> status() == 404 && !bar(page).isShown()));
        // The provider row records the URL on the server: the base URL plus files/livetv.apk.
        assertEquals(server.baseUrl() + "files/livetv.apk", row().getAsString("uri"));
        assertEquals(page.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // Pressing after a failure removes the row instead of retrying, and the server logs the
        // click and the failure.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(waitFor(() -> row() == null));
        assertTrue(waitFor(() -> logged("clickContent", "download") && logged("result", "failure")));

        // A third press starts a new download, which fails the same way because the file is still
        // missing.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(waitFor(() -> status() == 404 && !bar(page).isShown()));
        // the provider reports the download running: 40 of 100 bytes
        ContentValues running = new ContentValues();
        running.put("status", 192);
        running.put("total_bytes", 100);
        running.put("current_bytes", 40);
        // Updates every row in the provider; the page must show 下载中 with the bar at 40 of 100.
        app.getContentResolver().update(Downloads.Impl.CONTENT_URI, running, null, null);
        assertTrue(waitFor(() -> "下载中".equals(label(page)) && bar(page).getProgress() == 40));
        // Pressing during the download pauses it, giving 已暂停 and status 193.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(waitFor(() -> "已暂停".equals(label(page))));
        assertEquals(193, status());
        // A 100000-byte file starting with 'P' now exists in the served folder, so the resumed
        // download can complete.
        byte[] apk = new byte[100000];
        apk[0] = 'P';
        Files.write(new File(files, "livetv.apk").toPath(), apk);
        // Pressing the paused download resumes it, and it ends with status 200 and the bar hidden.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(waitFor(() -> status() == 200 && !bar(page).isShown()));
        // Pressing the finished download starts the installer on the downloaded file, whose bytes
        // must equal the served ones.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // autoInstall=true makes the page start the same install by itself, with no key press.
        open("pkg=" + PKG + "&autoInstall=true");
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void installedAppOpensAndItsButtonsUninstallCleanTheCacheAndAskForComments() throws Exception {
        // With version 50 installed before the page opens, the button offers 更新 (update).
        install(50);
        DetailActivity page = open("pkg=" + PKG);
        assertEquals("更新", label(page));
        install(51);
        // After version 51 is registered, the PACKAGE_ADDED broadcast makes the page recheck, and
        // the button then offers 打开 (open).
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertTrue(waitFor(() -> "打开".equals(label(page))));
        // Opening launches the package's Main activity registered by install.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Each DPAD_RIGHT moves focus one button to the right: uninstall, then cache cleaning,
        // then comments.
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());

        // 3 << 19 is 1572864 bytes, or 1.5 × 1048576, which the toast shows as "1.5 MB".
        Files.write(new File(page.getCacheDir(), "icons").toPath(), new byte[3 << 19]);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("清理缓存: 1.5 MB", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.getCacheDir().list().length);

        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Uri comment = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("comment", comment.getQueryParameter("page"));
        assertEquals(PKG, comment.getQueryParameter("pkg"));
        // The four presses must each have logged a clickContent value on the server.
        assertTrue(waitFor(() -> logged("clickContent", "none") && logged("clickContent", "delete")
                && logged("clickContent", "cleanmemory") && logged("clickContent", "comment")));
    }

    private DetailActivity open(String query) {
        // Router turns a page URI with page=detail and the query into an activity start, which
        // Robolectric only records, so it is taken and built here.
        Router.getInstance().open(app, UriFactory.create("page", "page=detail", query));
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static DetailActivity start(Intent intent) {
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // setup returns before the list is bound, so this waits until the top view and a non-empty
        // button label exist.
        assertTrue(waitFor(() -> top(page) != null && label(page).length() > 0));
        return page;
    }

    private static DetailTopView top(DetailActivity page) {
        ViewGroup list = page.findViewById(R.id.detail_recycler_view);
        // Null until the list's first child, the top view, exists.
        return list.getChildCount() > 0 ? (DetailTopView) list.getChildAt(0) : null;
    }

    private static String label(DetailActivity page) {
        return top(page).installButton.actionLabel.getText().toString();
    }

    private static ProgressBar bar(DetailActivity page) {
        return top(page).installButton.progressBar;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package at the given versionCode along with a launcher activity; a second call
     * replaces the earlier version.
     */
    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = PKG;
        main.activityInfo.name = PKG + ".Main";
        // Resolves the package's launcher intent to Main, so the page can start the app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), main);
    }

    /** The package's latest download row, or null. */
    private ContentValues row() {
        // Rows for this package, newest _id first.
        try (Cursor cursor = app.getContentResolver().query(Downloads.Impl.CONTENT_URI, null, "package=?",
                new String[]{PKG}, "_id DESC")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }

    private int status() {
        ContentValues row = row();
        // -1 means this package has no row.
        return row == null ? -1 : row.getAsInteger("status");
    }

    private boolean logged(String key, String value) {
        // True if any logged event holds value under key.
        for (Map<String, String> event : server.loggedEvents()) {
            if (value.equals(event.get(key))) {
                return true;
            }
        }
        return false;
    }

    /** A key pressed on the remote: down and up through the window's view root. */
    private static void key(DetailActivity page, int code) {
        ViewRootImpl root = page.getWindow().getDecorView().getViewRootImpl();
        // Window focus lets the view root deliver the keys.
        root.windowFocusChanged(true);
        // Down and up share one timestamp, and idling after each lets its handlers run.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(now, now, action, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper, moving its clock on for the page's delayed progress updates. */
    private static boolean waitFor(BooleanSupplier condition) {
        return idleUntil(() -> {
            // Each poll moves the main looper's clock on 300 ms, so postDelayed updates come due
            // without real waiting; the 10 s limit is still wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        }, 10000);
    }
}
