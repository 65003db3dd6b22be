package com.app.mp.launcher.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.mp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetsTest {

    @Test
    public void tilesReadEachStyledAttributeAtItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bgColor, "#ff112233")
                .addAttribute(R.attr.icon, "@drawable/star_full").addAttribute(R.attr.iconWidth, "240px")
                .addAttribute(R.attr.iconHeight, "120px").addAttribute(R.attr.text, "Hot")
                .addAttribute(R.attr.textSize, "96px").addAttribute(R.attr.titleHeight, "180px").build();

        HotSubject subject = new HotSubject(activity, attrs);
        View image = subject.findViewById(R.id.image);
        ImageView icon = subject.findViewById(R.id.icon);
        TextView title = subject.findViewById(R.id.title);
        assertEquals(0xff112233, ((ColorDrawable) image.getBackground()).getColor());
        assertEquals(R.drawable.star_full, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(DensityUtils.scale(240), icon.getLayoutParams().width);
        assertEquals(DensityUtils.scale(120), icon.getLayoutParams().height);
        assertEquals("Hot", title.getText().toString());
        assertEquals(DensityUtils.scale(96), title.getTextSize(), 0.01f);

        CategoryWidget widget = new CategoryWidget(activity, attrs);
        ImageView img = widget.findViewById(R.id.category_img);
        TextView name = widget.findViewById(R.id.category_item_name);
        assertEquals(R.drawable.star_full, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals(DensityUtils.dp(240), img.getLayoutParams().width);
        assertEquals(DensityUtils.dp(120), img.getLayoutParams().height);
        assertEquals(DensityUtils.dp(180), name.getLayoutParams().height);
        assertEquals("Hot", name.getText().toString());
        assertEquals(DensityUtils.dp(96), name.getTextSize(), 0.01f);
    }

    @Test
    public void posterFocusSwapsTitleForTheScrollingFocusedLayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        LauncherBigPosterItemView poster = new LauncherBigPosterItemView(activity);
        LauncherBigPosterItemView other = new LauncherBigPosterItemView(activity);
        row.addView(poster, 200, 200);
        row.addView(other, 200, 200);
        activity.setContentView(row);
        poster.setBigPosterTitle("Title", "Content");
        View title = poster.findViewById(R.id.poster_title);
        View layer = poster.findViewById(R.id.focused_layer);
        View subtitle = poster.findViewById(R.id.poster_subtitle);
        View content = poster.findViewById(R.id.poster_content);

        poster.requestFocusFromTouch();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(R.drawable.home_item_big_poster_selected,
                shadowOf(poster.findViewById(R.id.background_layer).getBackground()).getCreatedFromResId());
        assertTrue(title.isSelected() && subtitle.isSelected() && content.isSelected());

        other.requestFocus();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(title.isSelected());

        // other lost focus before its posted start ran: the start is dropped.
        poster.requestFocus();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(other.findViewById(R.id.poster_subtitle).isSelected());
    }

    @Test
    public void pagerDrawsTheFocusedChildLastAndScrollsIn450ms() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherViewPager pager = new LauncherViewPager(activity);
        View[] children = new View[4];
        for (int i = 0; i < 4; i++) {
            children[i] = new View(activity);
            children[i].setFocusable(true);
            pager.addView(children[i], new ViewPager.LayoutParams());
        }
        activity.setContentView(pager);
        children[1].requestFocusFromTouch();
        int[] order = new int[4];
        for (int i = 0; i < 4; i++) {
            order[i] = pager.getChildDrawingOrder(4, i);
        }
        assertArrayEquals(new int[] {0, 3, 2, 1}, order);

        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        Scroller scroller = (Scroller) field.get(pager);
        scroller.startScroll(0, 0, 300, 0, 1000);
        assertEquals(450, scroller.getDuration());
    }

    @Test
    public void selectingATabRestoresThePreviousOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarView bar = new TabBarView(activity);
        bar.setSelectView(2);
        bar.setSelectView(4);
        TextView previous = (TextView) bar.getChildAt(2);
        TextView selected = (TextView) bar.getChildAt(4);
        assertEquals(activity.getResources().getColor(R.color.tab_bar_text_color_normal), previous.getCurrentTextColor());
        assertFalse(previous.isSelected());
        assertEquals(0f, previous.getShadowRadius(), 0f);
        assertEquals(activity.getResources().getColor(R.color.tab_bar_text_color_focus), selected.getCurrentTextColor());
        assertTrue(selected.isSelected());
        assertEquals(2f, selected.getShadowRadius(), 0f);
    }
}
