/*
 * ViewPager that pages with a fixed scroll duration and takes part in the focus framework as a
 * FocusParamsOwner. initScroller uses reflection to swap the pager's private scroller for a
 * DurationScroller. When setTabFocus(true) has been called, an up key press that lands on a tab
 * inside a TabChangeLayout is turned into focusing the tab that matches the current page.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import unnamed.FocusListener;
import unnamed.FocusParams;
import unnamed.FocusParamsData;
import unnamed.FocusParamsOwner;

public class ScrollViewPager extends ViewPager implements FocusParamsOwner {

	private boolean focusFlag = false;

	private final Rect tempRect = new Rect();

	public void setFocus(boolean focus) {
		this.focusFlag = focus;
	}

	public class DurationScroller extends Scroller {

		private double scrollDurationFactor = 2.2;
		/**
		 * Duration in milliseconds that startScroll passes to the base Scroller for every scroll,
		 * swiped or programmatic.
		 */
		private int scrollDuration = 450;

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		public void setDurationFactor(double factor) {
			scrollDurationFactor = factor;
		}

		// Always scrolls with the fixed duration, ignoring the requested one
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}

	private DurationScroller scroller = null;

	public ScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Both fields are private to ViewPager, so they are reached by reflection. The pager's own
	 * interpolator is reused, so only the timing changes. Any failure is swallowed, leaving
	 * scroller null and the default scroller in place.
	 */
	private void initScroller() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
			mScroller.set(this, scroller);
		} catch (Exception e) {
		}
	}

	/**
	 * Calls through scroller, which is only set when initScroller succeeded.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setDurationFactor(scrollFactor);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Focus framework hooks: the item rect is the drawing rect (the visible area in this view's
	 * own scrolled coordinates), with an empty padding rect, no focus params, focus scrolling on
	 * and focus padding off.
	 */
	@Override
	public Rect getItemRect() {
		Rect rect  = new Rect();
		getDrawingRect(rect);
		return rect;
	}

	@Override
	public Rect getPaddingRect() {
		return new Rect();
	}

	@Override
	public FocusParams getFocusParams() {
		return null;
	}

	@Override
	public boolean isFocusScrollEnabled() {
		return true;
	}

	private boolean tabFocused;
	@Override
	public boolean isFocusPaddingEnabled() {
		return false;
	}

	@Override
	public void onFocusParamsChanged(FocusParamsData focusParamsData, FocusListener focusListener) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a key-down DPAD_UP while tab focus is on is handled here. The code finds the up
		// neighbour of the focused descendant. If that neighbour sits in a TabChangeLayout, the
		// layout focuses the tab at the current page index and the event is consumed; otherwise
		// normal dispatch runs.
		if(tabFocused&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN ){
			View upFocusedChild = findFocus().focusSearch(View.FOCUS_UP);
			ViewParent parent = upFocusedChild.getParent();
			if(parent instanceof TabChangeLayout){
				((TabChangeLayout)parent).setFocus(getCurrentItem());
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Turns the up-key handling in dispatchKeyEvent on or off.
	 */
	public void setTabFocus(boolean tabFocus){
		this.tabFocused = tabFocus;
	}
}
