// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.FocusParams;

/**
 * ImageView with focus frame settings, which FocusManagerLayout draws.
 */
public class FocusImageView extends ImageView implements FocusManagerLayout.FocusFrame {
    private final Rect focusPadding = new Rect();
    private FocusParams focusParams;
    private boolean drawFocusAboveContent;

    public FocusImageView(Context context) {
        super(context);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
