/*
 * Robolectric tests for detail-page widgets. The first checks that five star-row views each draw a
 * score as that many full stars followed by empty ones, and that the small row also prints the
 * number. The second builds a focus-managed column with a tab row above a ScrollViewPager. It then
 * checks the pager's forced scroll duration and that pressing up from a page moves focus to the
 * tab at the pager's current index.
 */
package com.app.mp.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DetailWidgetsTest {

    @Test
    public void starRowsPaintTheScoreAsALeadingRunOfFullStars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreViewBig big = new ScoreViewBig(activity);
        ScoreViewSmall small = new ScoreViewSmall(activity);
        DetailTopScoreView top = new DetailTopScoreView(activity);
        DetailCommentScoreView comment = new DetailCommentScoreView(activity);
        DetailRecommendScoreView recommend = new DetailRecommendScoreView(activity);
        ViewGroup[] rows = {big, small, top, comment, recommend};
        // Each pair holds the full and the empty drawable for the row at the same index in rows.
        int[][] stars = {{R.drawable.star_full_big, R.drawable.star_empty_big}, {R.drawable.star_full, R.drawable.star_empty},
                {R.drawable.detail_top_star_full, R.drawable.detail_top_star_empty},
                {R.drawable.detail_comment_star_full, R.drawable.detail_comment_star_empty},
                {R.drawable.detail_recommend_star_full, R.drawable.detail_recommend_star_empty}};
        // A score of 5 fills every star; the following 2 then checks that a lower score resets
        // stars 2 to 4 to empty after a fully filled row.
        for (int score : new int[] {5, 2}) {
            big.setScoreValue(score);
            small.setScoreValue(score);
            top.setScoreValue(score);
            comment.setScoreValue(score);
            recommend.setScoreValue(score);
            for (int r = 0; r < rows.length; r++) {
                for (int i = 0; i < 5; i++) {
                    ImageView star = (ImageView) rows[r].getChildAt(i);
                    // Star i is full when i < score, so for score 2 stars 0 and 1 are full and 2,
                    // 3 and 4 are empty; the message names row, score and star so a failure points
                    // to one image.
                    assertEquals(r + ":" + score + ":" + i, stars[r][i < score ? 0 : 1],
                            shadowOf(star.getDrawable()).getCreatedFromResId());
                }
            }
            // Only the small row has this text child, and it shows the score as a plain number.
            assertEquals(score + "", ((TextView) small.findViewById(R.id.view_exit_page_poster_score_text)).getText().toString());
        }
    }

    @Test
    public void pagerScrollsIn450msAndUpGoesToTheTabOfTheCurrentPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusManagerLayout manager = new FocusManagerLayout(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        manager.addView(column);
        TabChangeLayout tabs = new TabChangeLayout(activity);
        // Three focusable 50 px tabs side by side, at left margins 0, 50 and 100, so the test can
        // tell which one receives focus.
        for (int i = 0; i < 3; i++) {
            View tab = new View(activity);
            tab.setFocusable(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 50);
            lp.leftMargin = 50 * i;
            tabs.addView(tab, lp);
        }
        column.addView(tabs);
        // Filled by instantiateItem so the test can later focus the item inside a chosen page.
        final View[] pageItems = new View[3];
        ScrollViewPager pager = new ScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                pageItems[position] = new View(container.getContext());
                pageItems[position].setFocusable(true);
                page.addView(pageItems[position], new FrameLayout.LayoutParams(50, 50, Gravity.LEFT));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The final assertion depends on this flag being on: up from a page is expected to land on
        // the tab matching the current page.
        pager.setTabFocus(true);
        column.addView(pager, new LinearLayout.LayoutParams(300, 200));
        activity.setContentView(manager);
        // Jumping to page 2 without animation and then idling the main looper lets layout and page
        // creation finish before focus is used.
        pager.setCurrentItem(2, false);
        shadowOf(activity.getMainLooper()).idle();

        // ViewPager keeps its Scroller in a private field, which is read by reflection to see
        // which duration the subclass enforces.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        Scroller scroller = (Scroller) field.get(pager);
        // The requested 1000 ms is expected to come back as a fixed 450 ms, so the scroller
        // ignores the duration it is asked for.
        scroller.startScroll(0, 0, 300, 0, 1000);
        assertEquals(450, scroller.getDuration());

        pageItems[2].requestFocusFromTouch();
        assertTrue(pageItems[2].isFocused());
        // Page 2's item sits at the pager's left edge, straight under tab 0, so landing on tab 2
        // shows that focus follows the current page index rather than plain geometric search; the
        // key must also be reported as consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(tabs.getChildAt(2).isFocused());
    }
}
