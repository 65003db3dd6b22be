/*
 * Robolectric tests for the screenshot viewer that opens from the detail page. The first test
 * seeds the in-memory store with a detail URI and serves a sample catalog from a local app-store
 * server. It waits for the detail list to bind its screenshot row, clicks a screenshot, then
 * builds the viewer from the intent the detail page started, checking the pager position and the
 * dot indicator before and after paging. The second test shows that a viewer started with an empty
 * store has no pager adapter and no dots.
 */
package com.app.mp.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.detail.view.DetailScreenShotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appstore.AppStoreServer;
import unnamed.MemoryStore;
import unnamed.UriFactory;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenshotActivityTest {

    @Test
    public void okOnTheThirdScreenshotOpensTheViewerThereAndPagingMovesTheBlueDot() throws Exception {
        // Clearing first keeps values from an earlier test out of the store, so the only entry is
        // the detail URI put next.
        MemoryStore.getInstance().clear();
        MemoryStore.getInstance().put("com.app.mp.router.MEMORY_DETAIL_VALUE",
                UriFactory.create("page", "page=detail", "pkg=com.example.livetv"));
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        DetailActivity detail;
        // The server is stopped in finally so a failed assertion cannot leave it running;
        // everything after the block needs only the built activity and its recorded intent.
        try {
            detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
            ViewGroup rows = detail.findViewById(R.id.detail_recycler_view);
            // Child 1 of the recycler list is the screenshot row, so the wait is for more than one
            // child; it gives up after 30000 ms if the catalog never binds.
            assertTrue(TestSupport.idleUntil(() -> rows.getChildCount() > 1, 30000));
            DetailScreenShotView shots = (DetailScreenShotView) rows.getChildAt(1);
            assertEquals(4, shots.screenShotList.getChildCount());
            // Clicking the third thumbnail, index 2, should start the viewer at that same index.
            shots.screenShotList.getChildAt(2).performClick();
        } finally {
            server.stop();
        }
        // Robolectric records started activities instead of launching them, so the viewer has to
        // be built by hand from this intent.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailScreenshotActivity.class.getName(), intent.getComponent().getClassName());

        DetailScreenshotActivity viewer = Robolectric.buildActivity(DetailScreenshotActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.detail_screenshot_viewpager);
        ViewGroup dots = viewer.findViewById(R.id.detail_screenshot_lin_points);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertDots(dots, 2);

        // Moving to the last page should move the blue dot from index 2 to 3 and leave the others
        // gray.
        pager.setCurrentItem(3);
        assertDots(dots, 3);
    }

    @Test
    public void withoutAUriTheViewerShowsNothing() {
        MemoryStore.getInstance().clear();
        DetailScreenshotActivity viewer = Robolectric.buildActivity(DetailScreenshotActivity.class).setup().get();
        assertNull(((ViewPager) viewer.findViewById(R.id.detail_screenshot_viewpager)).getAdapter());
        assertEquals(0, ((ViewGroup) viewer.findViewById(R.id.detail_screenshot_lin_points)).getChildCount());
    }

    /**
     * Checks that there are exactly four dots and that only the one at index blue uses the blue
     * drawable, by comparing the resource each background was created from.
     */
    private static void assertDots(ViewGroup dots, int blue) {
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("dot " + i, i == blue ? R.drawable.points_blue : R.drawable.points_gray,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
