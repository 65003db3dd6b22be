package com.app.mp.launcher.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.launcher.adapter.AppItemViewHolder;
import com.app.mp.launcher.adapter.AppListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.server.AppIconInfo;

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

        // Without size attributes the defaults are scaled once.
        CategoryWidget plain = new CategoryWidget(activity, Robolectric.buildAttributeSet().build());
        assertEquals(DensityUtils.dp(50), plain.findViewById(R.id.category_img).getLayoutParams().width);
        assertEquals(DensityUtils.dp(46), plain.findViewById(R.id.category_item_name).getLayoutParams().height);
        assertEquals(DensityUtils.dp(22), ((TextView) plain.findViewById(R.id.category_item_name)).getTextSize(), 0.01f);
    }

    @Test
    public void processRowWithoutItemSaysNotAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppListAdapter adapter = new AppListAdapter(activity, new ArrayList<>(Collections.singletonList((AppIconInfo) null)));
        AppItemViewHolder holder = adapter.createViewHolder(new LinearLayout(activity), 0);
        adapter.a(holder, 0);
        assertEquals(activity.getString(R.string.not_available), holder.name.getText().toString());
    }

    @Test
    public void gaugeDrawsInsideItsOwnBoundsAfterMovesAndResizesAndRisesFromZeroAfterReset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArcGradientView gauge = new ArcGradientView(activity);
        Field angle = ArcGradientView.class.getDeclaredField("angle");
        angle.setAccessible(true);
        // Laid out below its parent's top by the distance of its centre from its bottom.
        int offset = DensityUtils.dp(75);
        gauge.layout(0, offset, 320, offset + 200);
        gauge.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
        gauge.layout(0, 0, 640, 200);
        angle.setFloat(gauge, 180f);
        gauge.draw(new Canvas(Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888)));

        activity.setContentView(gauge);
        ValueAnimator.setDurationScale(1);
        gauge.setSpeed(65536);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30f, angle.getFloat(gauge), 0.01f);
        gauge.reset();
        // The next animation starts from 0.
        gauge.setAngle(90f, 2000f);
        assertEquals(0f, angle.getFloat(gauge), 0.01f);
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
        // Nothing above the focused child: UP is not consumed.
        assertFalse(pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
    }

    @Test
    public void selectingATabRestoresThePreviousOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarView bar = new TabBarView(activity);
        activity.setContentView(bar);
        bar.getChildAt(0).requestFocusFromTouch();
        // Nothing below the tabs: DOWN leaves the focus where it is.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(bar.getChildAt(0).isFocused());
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
