/*
 * Robolectric tests check the launcher's home tabs against a local catalogue server. The hot tab
 * must render server data into tiles, save rows to the homedata table and reuse them when no
 * server runs. With nothing saved, the tiles must keep their placeholders. The topic tab must show
 * twelve subject cells whose clicks open subject pages. Expected values are read with Gson from
 * the same sample catalog the server serves; helpers wait with TestSupport.idleUntil, read saved
 * rows straight from the database and inspect view tags and drawables.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.launcher.LauncherActivity;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.widget.LauncherViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appstore.AppStoreServer;
import unnamed.ApiModels;
import unnamed.AppConfig;
import unnamed.HttpTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * These are the ids of the five small hot tiles in order; assertTiles maps tile i (1 to 5) to
     * SMALL[i-1] and to hot item i-1.
     */
    private static final int[] SMALL = {R.id.hot_home_small_1, R.id.hot_home_small_2, R.id.hot_home_small_3,
            R.id.hot_home_small_4, R.id.hot_home_small_5};

    @Before
    public void forgetStore() throws Exception {
        // HomeDataStore keeps the database of an earlier test's Application in a static.
        Field instance = HomeDataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field on a null target drops the earlier store for this test.
        instance.set(null, null);
    }

    @Test
    public void hotTabShowsTheServersDataSavesItAndShowsTheSavedRowsWhenTheServerIsDown() throws Exception {
        // The expected data is parsed before the server starts, from the same file the server
        // serves.
        ApiModels.HomeData hot = catalogTab("hot");
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        ActivityController<LauncherActivity> online = Robolectric.buildActivity(LauncherActivity.class).setup();
        try {
            BaseTabFragment page = page(online.get(), 0);
            ImageView big = page.getContainer().findViewById(R.id.hot_home_big_1);
            // Waits until the big tile has its query tag and its 64-pixel poster, so that both the
            // data and the image have loaded.
            assertTrue(TestSupport.idleUntil(() -> big.getTag() != null && isPoster(big), 20000));
            assertTiles(page, hot, true);
        } finally {
            // The server is stopped here, so the second launch below has no server to reach.
            server.stop();
        }
        online.pause().stop().destroy();
        List<String> expected = new ArrayList<>();
        for (ApiModels.HomeData.Item item : hot.slides) {
            // In saved rows, position 0 marks slides and 1 marks hot items, giving entries such as
            // "0 pkg name poster".
            expected.add("0 " + item.packageName + " " + item.name + " " + item.poster);
        }
        for (ApiModels.HomeData.Item item : hot.hot) {
            expected.add("1 " + item.packageName + " " + item.name + " " + item.poster);
        }
        // Rows are saved for all four lists, so the wait ends only once the whole tab is stored.
        int rows = hot.slides.size() + hot.hot.size() + hot.updates.size() + hot.recent.size();
        assertTrue(TestSupport.idleUntil(() -> savedRows("hot").size() == rows, 20000));
        // This equality holds only if the sample's slides and hot items together number six, saved
        // first and in order.
        assertEquals(expected, savedRows("hot").subList(0, 6));

        // A second launch with no server must show the same tiles from the saved rows, with
        // fromServer false.
        BaseTabFragment offline = page(launch(), 0);
        ImageView offlineBig = offline.getContainer().findViewById(R.id.hot_home_big_1);
        // Only the tag is awaited here, because the poster may arrive later.
        assertTrue(TestSupport.idleUntil(() -> offlineBig.getTag() != null, 20000));
        assertTiles(offline, hot, false);
        // The poster comes from the image disk cache, which closing the first launcher keeps.
        assertTrue(TestSupport.idleUntil(() -> isPoster(offlineBig), 20000));
    }

    @Test
    public void withNoServerAndNothingSavedTheTilesKeepTheirPlaceholders() {
        // No server is started, and forgetStore has run, so the launch finds no saved rows.
        BaseTabFragment page = page(launch(), 0);
        // The callback of the failed request has run once its thread is gone.
        assertTrue(TestSupport.idleUntil(() -> logged("tab=hot") && httpTasksDone(), 20000));
        // Runs the main-looper work left by the failed request, so any tile updates are applied
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View container = page.getContainer();
        // Checks the big tile, the first and last small tiles and the subject tile: none of them
        // received a query tag or a package tag.
        for (int id : new int[]{R.id.hot_home_big_1, SMALL[0], SMALL[4], R.id.hot_category_4}) {
            ImageView tile = container.findViewById(id);
            assertNull(tile.getTag());
            assertNull(tile.getTag(R.id.tag_app_pkg));
        }
        ImageView big = container.findViewById(R.id.hot_home_big_1);
        // The big tile still shows the app_image_default drawable.
        assertEquals(R.drawable.app_image_default, shadowOf(big.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void topicTabShowsTheFirstTwelveSubjectsOfTheCatalog() throws Exception {
        ApiModels.HomeData topic = catalogTab("topic");
        // The sample must hold more than twelve subjects for the limit of twelve to be tested.
        assertTrue(topic.recent.size() > 12);
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        try {
            LauncherActivity activity = launch();
            ((LauncherViewPager) activity.findViewById(R.id.main_page)).setCurrentItem(4);
            ViewGroup grid = page(activity, 4).getContainer().findViewById(R.id.subject_gridview);
            // Placeholder cells have only a background; subject cells get the poster's placeholder image.
            assertTrue(TestSupport.idleUntil(() -> !cells(grid).isEmpty()
                    && ((ImageView) cells(grid).get(0).findViewById(R.id.subject_item_view)).getDrawable() != null, 20000));
            List<View> cells = cells(grid);
            assertEquals(12, cells.size());
            // Clicking the twelfth cell must open a subjectDetail page carrying the twelfth recent
            // subject's code and title.
            cells.get(11).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals("subjectDetail", opened.getData().getQueryParameter("page"));
            assertEquals(topic.recent.get(11).code, opened.getData().getQueryParameter("subjectCode"));
            assertEquals(topic.recent.get(11).title, opened.getData().getQueryParameter("subjectName"));
        } finally {
            server.stop();
        }
    }

    private static LauncherActivity launch() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static BaseTabFragment page(LauncherActivity activity, int position) {
        LauncherViewPager pager = activity.findViewById(R.id.main_page);
        // Fragments are taken from the pager's adapter by position.
        return (BaseTabFragment) ((LauncherPagerAdapter) pager.getAdapter()).getFragment(position);
    }

    private static ApiModels.HomeData catalogTab(String tab) throws Exception {
        // The catalog holds a {base} placeholder, which is replaced with the configured server URL
        // so that expected URLs match what the app receives.
        String catalog = new String(Files.readAllBytes(TestSupport.SAMPLE_CATALOG.toPath()), "UTF-8")
                .replace("{base}", AppConfig.getInstance().getServerUrl());
        // Each tab is an entry under the home object and is deserialised as HomeData.
        return new Gson().fromJson(JsonParser.parseString(catalog).getAsJsonObject().getAsJsonObject("home").get(tab),
                ApiModels.HomeData.class);
    }

    /** The big tile shows the first slide, the small ones the hot items; the cache keeps no subcate or category. */
    private static void assertTiles(BaseTabFragment page, ApiModels.HomeData data, boolean fromServer) {
        // Tile 0 is the big tile and shows slide 0; tiles 1 to 5 are SMALL[0] to SMALL[4] and show
        // hot items 0 to 4.
        for (int i = 0; i < 6; i++) {
            View tile = page.getContainer().findViewById(i == 0 ? R.id.hot_home_big_1 : SMALL[i - 1]);
            ApiModels.HomeData.Item item = i == 0 ? data.slides.get(0) : data.hot.get(i - 1);
            assertEquals(item.packageName, tile.getTag(R.id.tag_app_pkg));
            assertEquals(item.name, tile.getTag(R.id.tag_app_name));
            String query = "pkg=" + item.packageName + "&subcate=" + item.subcate + "&category=" + item.category;
            // Offline tiles build their query with the literal text null, for example
            // pkg=a&subcate=null&category=null.
            assertEquals(fromServer ? query : "pkg=" + item.packageName + "&subcate=null&category=null", tile.getTag());
        }
        ApiModels.HomeData.Item subject = data.recent.get(0);
        // The subject tile's tag carries the first recent subject, with its code and title
        // Uri-encoded.
        assertEquals("subjectCode=" + Uri.encode(subject.code) + "&subjectName=" + Uri.encode(subject.title),
                page.getContainer().findViewById(R.id.hot_category_4).getTag());
    }

    /** Position, package, name and poster of the tab's saved rows, in the order saved. */
    private static List<String> savedRows(String tab) {
        List<String> rows = new ArrayList<>();
        // Opens the app's own database for the test application; try-with-resources closes the
        // cursor first and then the helper.
        try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
                Cursor cursor = helper.getReadableDatabase().rawQuery(
                        "select position, pkg, name, poster from homedata where category = ? order by id", new String[]{tab})) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
            }
        }
        return rows;
    }

    /** The sample posters are 64 pixels wide, the placeholder app_image_default 32. */
    private static boolean isPoster(ImageView view) {
        // Any width other than 64 counts as not yet loaded.
        return view.getDrawable().getIntrinsicWidth() == 64;
    }

    private static List<View> cells(ViewGroup grid) {
        List<View> cells = new ArrayList<>();
        // The grid holds row groups whose children are the cells, so the cells are flattened row
        // by row.
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cellsOfRow = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < cellsOfRow.getChildCount(); i++) {
                cells.add(cellsOfRow.getChildAt(i));
            }
        }
        return cells;
    }

    private static boolean logged(String text) {
        // Searches the HttpTask log lines captured by ShadowLog for the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpTask")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean httpTasksDone() {
        // A task counts as still running while any live thread has a stack frame from HttpTask or
        // from a class whose name starts with it, such as one of its nested classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HttpTask.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
