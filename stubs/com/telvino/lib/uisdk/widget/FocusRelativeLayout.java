// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.FocusParams;

/**
 * RelativeLayout with focus frame settings, which FocusManagerLayout draws.
 */
public class FocusRelativeLayout extends RelativeLayout implements FocusManagerLayout.FocusFrame {
    private final Rect focusPadding = new Rect();
    private FocusParams focusParams;
    private boolean drawFocusAboveContent;

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        focusPadding.set(left, top, right, bottom);
    }

    public void setFocusPadding(Rect padding) {
        focusPadding.set(padding);
    }

    public void setFocusParams(FocusParams focusParams) {
        this.focusParams = focusParams;
    }

    public void setDrawFocusAboveContent(boolean above) {
        this.drawFocusAboveContent = above;
    }

    public void setHasChildOverlappingRendering(boolean overlapping) {
        // Nothing to do: focused children are not scaled here, so they never overlap.
    }

    public boolean isFocusBlocked() {
        return false;
    }

    @Override
    public Rect getFocusPaddingRect() {
        return focusPadding;
    }

    @Override
    public FocusParams getFocusParams() {
        return focusParams;
    }

    @Override
    public boolean isDrawFocusAboveContent() {
        return drawFocusAboveContent;
    }
}
