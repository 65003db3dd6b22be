/*
 * Robolectric test that the launcher starts with six named tabs over a six-page pager, and that
 * the first page is the hot-recommend fragment, already attached and showing its tiles. The tab
 * labels are compared in order with string resources, and four tile ids are looked up in the
 * fragment's container view.
 */
package com.app.mp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.widget.LauncherViewPager;
import com.app.mp.launcher.widget.TabBarView;
import com.lib.view.widget.NetFocusImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.server.HotRecommendFragment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void startsWithSixTabsAndSixPagesTheFirstShowingTheHotTiles() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        TabBarView tabs = activity.findViewById(R.id.tab_bar);
        int[] names = {R.string.tab_view_hot, R.string.tab_view_video, R.string.tab_view_game,
                R.string.tab_view_app, R.string.tab_view_subject, R.string.tab_view_manager};
        // Tab i must carry the label at names[i], so the order of the array is the expected order
        // on screen.
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(activity.getString(names[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
        }

        LauncherViewPager pager = activity.findViewById(R.id.main_page);
        LauncherPagerAdapter adapter = (LauncherPagerAdapter) pager.getAdapter();
        assertEquals(6, adapter.getCount());
        assertEquals(0, pager.getCurrentItem());
        HotRecommendFragment first = (HotRecommendFragment) adapter.getFragment(0);
        // The first fragment must already be added after setup, so its container exists before the
        // tiles are looked up.
        assertTrue(first.isAdded());
        int[] tiles = {R.id.hot_home_big_1, R.id.hot_home_small_1, R.id.hot_home_small_5, R.id.hot_category_1};
        for (int id : tiles) {
            NetFocusImageView tile = first.getContainer().findViewById(id);
            assertNotNull(tile);
            // isShown also requires every parent to be visible, so this checks that the tile is
            // really on screen and not only inflated.
            assertTrue(tile.isShown());
        }
    }
}
