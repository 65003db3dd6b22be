/*
 * Before each test, the sample catalogue server is started, MemoryStore is emptied and a
 * LauncherActivity is set up with its window given focus; after each test, the server is stopped.
 * Keys are sent through the ViewRootImpl, with the main looper idled after every event. The tests
 * then check focus, started intents, toasts, the pager position and the events the server logged.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.launcher.LauncherActivity;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.widget.LauncherViewPager;
import com.app.mp.launcher.widget.TabBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import appstore.AppStoreServer;
import unnamed.MemoryStore;

/** Moving with the d-pad between the launcher's status bar, tab bar and pages, and opening its tiles. */
@RunWith(RobolectricTestRunner.class)
public class LauncherNavigationTest {
    private AppStoreServer server;
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;
    private LauncherViewPager pager;
    private TabBarView tabs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        MemoryStore.getInstance().clear();
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        activity = controller.get();
        // The tests expect a focused view from the first key on, and this needs the window to have
        // focus.
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        pager = activity.findViewById(R.id.main_page);
        tabs = activity.findViewById(R.id.tab_bar);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dpadMovesBetweenStatusBarTabsAndPagesAndBackLeaves() {
        // Focus starts on the first tab.
        assertFocused(tabs.getChildAt(0));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertFocused(activity.findViewById(R.id.status_search));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the search box opens the search page Uri that StatusBarPart builds.
        assertEquals("mp://page?page=search", shadowOf(activity).getNextStartedActivity().getDataString());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertFocused(tabs.getChildAt(0));

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN from the tab bar lands on the first category tile of page 0.
        assertFocused(view(0, R.id.hot_category_1));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two RIGHT presses move from the category tile to the big poster.
        assertFocused(view(0, R.id.hot_home_big_1));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertFocused(view(0, R.id.hot_category_1));
        // DOWN twice and RIGHT four times walk to the last small poster.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFocused(view(0, R.id.hot_home_small_5));
        // RIGHT on the last poster turns the page, and the page selects its tab.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getFocusIndex());
        // On the new page, focus lands on its first category tile.
        assertFocused(view(1, R.id.hot_category_1));

        press(KeyEvent.KEYCODE_DPAD_UP);
        assertFocused(tabs.getChildAt(1));
        // Moving along the tab bar also switches the page.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFocused(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());

        // The first BACK returns to the first tab and page without a toast, the second shows the
        // exit toast, and the third finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertFocused(tabs.getChildAt(0));
        assertEquals(0, pager.getCurrentItem());
        assertNull(ShadowToast.getTextOfLatestToast());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okOnAPosterOpensItsDetailAndLogsTheClickOnlyWithTheNetworkUp() {
        View big = view(0, R.id.hot_home_big_1);
        // The big tile's tag is awaited so that the click has data to open.
        assertTrue(TestSupport.idleUntil(() -> big.getTag() != null, 20000));
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFocused(big);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network reported down, OK shows NETWORK_NA and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(activity.getString(R.string.NETWORK_NA), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network up again, OK opens the detail activity.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.app.mp.detail.DetailActivity", detail.getComponent().getClassName());
        String key = "com.app.mp.router.MEMORY_DETAIL_VALUE";
        // The string of the stored Uri keeps the non-ASCII subcate and category exactly as given.
        assertEquals("mp://page?page=detail&pkg=com.example.livetv&subcate=影音&category=应用",
                MemoryStore.getInstance().get(key).toString());
        // The click event reaches the server asynchronously, so the test waits for it.
        assertTrue(TestSupport.idleUntil(() -> logged("launcher_click") != null, 20000));
        Map<String, String> event = logged("launcher_click");
        assertEquals("hot", event.get("classifyCode"));
        assertEquals("com.example.livetv", event.get("appPkg"));
        // Event values are strings, so the index is compared as "4".
        assertEquals("4", event.get("resultIndex"));

        // Destroying the launcher must clear MemoryStore, so the stored Uri is gone afterwards.
        controller.pause().stop().destroy();
        assertNull(MemoryStore.getInstance().get(key));
    }

    @Test
    public void categoryTilesOpenTheirPages() {
        View subject = view(0, R.id.hot_category_4);
        // The subject tile's tag is awaited, because its query comes from loaded data.
        assertTrue(TestSupport.idleUntil(() -> subject.getTag() != null, 20000));
        int[] ids = {R.id.hot_category_1, R.id.hot_category_2, R.id.hot_category_3, R.id.hot_category_4};
        // These are the expected queries of page 0's four category tiles; the subject name is
        // Uri-encoded.
        String[] hot = {"page=search&searchType=launcher", "page=rank", "page=category&recommend=movie",
                "page=subjectDetail&subjectCode=S07&subjectName=" + Uri.encode("热门新品")};
        for (int i = 0; i < ids.length; i++) {
            view(0, ids[i]).performClick();
            assertEquals("mp://page?" + hot[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        String[] labels = {"video", "game", "other"};
        // Each of pages 1 to 3 opens a common list from the category tile matching the page index;
        // for example, page 2 clicks hot_category_3 and expects type=game&position=2.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            // Idling lets the pager settle on the new page before the click.
            shadowOf(Looper.getMainLooper()).idle();
            view(page, ids[page]).performClick();
            assertEquals("mp://page?page=commonList&type=" + labels[page - 1] + "&position=" + page,
                    shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    private Map<String, String> logged(String eventId) {
        for (Map<String, String> event : server.loggedEvents()) {
            // Returns the first event the server logged with this eventId, or null if there is
            // none.
            if (eventId.equals(event.get("eventId"))) {
                return event;
            }
        }
        return null;
    }

    private View view(int page, int id) {
        LauncherPagerAdapter adapter = (LauncherPagerAdapter) pager.getAdapter();
        // Looks the view up in the container of the given page's fragment.
        return ((BaseTabFragment) adapter.getFragment(page)).getContainer().findViewById(id);
    }

    private void assertFocused(View view) {
        assertTrue(view.isFocused());
    }

    /** Each key goes down and up through the window, as the remote control sends it. */
    private void press(int... keyCodes) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        for (int keyCode : keyCodes) {
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            // Idling after each event lets work posted by the key run before the next event is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
