/*
 * A FocusViewPager that fixes the page-change animation time and filters d-pad keys. At
 * construction it uses reflection to swap ViewPager's private scroller for a DurationScroller with
 * a fixed duration. An up press whose target sits in a TabBarView hands focus to that bar's
 * selected tab. A right press whose target has no id is swallowed, and so is a left press on the
 * first page.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class LauncherViewPager extends FocusViewPager {

    private DurationScroller scroller = null;
    private boolean focused = false;
    private final Rect bounds = new Rect();

    public LauncherViewPager(Context context) {
        super(context);
        initScroller();
    }

    public LauncherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private void initScroller() {
        // Reads ViewPager's static interpolator so the replacement scroller eases the same way,
        // then stores the replacement in this instance's private mScroller field.
        try {
            Class<ViewPager> clz = ViewPager.class;
            Field interpolator = clz.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field mScroller = clz.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new DurationScroller(getContext(),
                    (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            Log.e("MyPager", e.getMessage());
        }
    }

    public void setScrollDurationFactor(double durationFactor) {
        scroller.setDurationFactor(durationFactor);
    }

    public class DurationScroller extends Scroller {
        private double scrollFactor = 2.2;
        private int duration = 450;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every page scroll lasts the fixed 450 ms held in the duration field, whatever
            // duration ViewPager passed in.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public void setFocus(boolean focus) {
        this.focused = focus;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onFocusChanged(boolean, int,
     * android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean hasFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#requestChildFocus(android.view.View,
     * android.view.View)
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /*
     * dispatchKeyEvent() 处理限制按键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The branches below call focusSearch on this focused view to learn where the key would
        // move focus.
        final View currentFocused = findFocus();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            View nextFocused = currentFocused.focusSearch(View.FOCUS_UP);
            // Nothing above: the key goes on to the normal dispatch.
            ViewParent nextParent = nextFocused == null ? null : nextFocused.getParent();
            // Example: on a page's top row, the view found above is a tab inside the TabBarView.
            // The bar then focuses its selected tab rather than the nearest one, and the key is
            // consumed.
            if (nextParent instanceof TabBarView) {
                ((TabBarView) nextParent).setFocus();
                return true;
            }
        }
        // Left and right are filtered on both key down and key up, because the action is not
        // checked here.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            View nextFocused = null;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                nextFocused = currentFocused.focusSearch(View.FOCUS_LEFT);
                if (nextFocused != null) {
                    final int leftId = nextFocused.getId();
                    final int selectedPosition = this.getCurrentItem();
                    // On the first page, a left target without an id is blocked. Any other left
                    // target falls through to normal dispatch.
                    if (selectedPosition == 0 && leftId == View.NO_ID) {
                        return true;
                    } else {
                        nextFocused = null;
                    }
                }
            } else {
                nextFocused = currentFocused.focusSearch(View.FOCUS_RIGHT);
                // A right target without an id is blocked on every page.
                if (nextFocused != null && nextFocused.getId() == View.NO_ID) {
                    return true;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }
}
