/*
 * A ScrollView that joins the focus framework through FocusParent while opting out of its extras.
 * Focus changes switch scrollbar fading off and on. The focus queries report the current drawing
 * rectangle and otherwise fixed answers: an empty padding rect, no locks and null parameters.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.FocusCallback;
import unnamed.FocusHost;
import unnamed.FocusParams;
import unnamed.FocusParent;

public class ContentScrollView extends ScrollView implements FocusParent {
    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While the view is focused, fading is off so the scrollbar stays drawn. On focus loss fading
     * resumes, and invalidate redraws at once so the change shows immediately.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setScrollbarFadingEnabled(!gainFocus);
        invalidate();
    }

    /**
     * Host and callback are ignored; this view keeps no reference to either.
     */
    @Override
    public void setFocusCallbacks(FocusHost focusHost, FocusCallback focusCallback) {
    }

    @Override
    public Rect getItemRect() {
        // The drawing rect is the visible area in scroll coordinates, so the returned rectangle
        // moves as the content scrolls.
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        return new Rect();
    }

    @Override
    public boolean isScrollLocked() {
        return false;
    }

    @Override
    public boolean isFocusLocked() {
        return false;
    }

    @Override
    public FocusParams getFocusParams() {
        return null;
    }
}
