// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

/**
 * Container that hands focus to a view and draws a focus frame around its focused descendant:
 * the view's own FocusParams drawable, else this layout's focus drawable, grown by the view's
 * focus padding, over the view or (by default) under it.
 */
public class FocusManagerLayout extends FrameLayout {

    /**
     * The focus settings a focus view keeps for the frame.
     */
    interface FocusFrame {
        Rect getFocusPaddingRect();

        FocusParams getFocusParams();

        boolean isDrawFocusAboveContent();
    }

    private FocusDrawable focusDrawable;
    private final Rect frameRect = new Rect();

    public FocusManagerLayout(Context context) {
        super(context);
    }

    public FocusManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusedView(final View view, final int direction) {
        if (!view.isAttachedToWindow()) {
            // Before its window is attached a view counts as in touch mode on this host and takes no
            // focus: give it focus once attached (LauncherActivity focuses tab 0 in onCreate).
            view.post(new Runnable() {
                @Override
                public void run() {
                    setFocusedView(view, direction);
                }
            });
            return;
        }
        if (view.isInTouchMode()) {
            // A TV is never in touch mode, where views cannot take focus: leave it (Robolectric
            // starts windows in it).
            view.requestFocusFromTouch();
        }
        view.requestFocus(direction);
    }

    public void setAnimationSetter(FocusAnimationSetter animationSetter) {
    }

    public void setFocusDrawable(FocusDrawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public void setFocusSearchPreFocusFirst(boolean preFocusFirst) {
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = findFocus();
        if (focused == null || focused == this) {
            return;
        }
        FocusFrame frame = focused instanceof FocusFrame ? (FocusFrame) focused : null;
        FocusDrawable drawable = frame != null && frame.getFocusParams() != null
                ? frame.getFocusParams().getDrawable() : null;
        if (drawable == null) {
            drawable = focusDrawable;
        }
        if (drawable == null || drawable.getDrawable() == null) {
            return;
        }
        focused.getDrawingRect(frameRect);
        offsetDescendantRectToMyCoords(focused, frameRect);
        int viewLeft = frameRect.left;
        int viewTop = frameRect.top;
        if (frame != null) {
            Rect padding = frame.getFocusPaddingRect();
            frameRect.set(frameRect.left - padding.left, frameRect.top - padding.top,
                    frameRect.right + padding.right, frameRect.bottom + padding.bottom);
        }
        Drawable d = drawable.getDrawable();
        d.setBounds(frameRect);
        d.draw(canvas);
        if (frame == null || !frame.isDrawFocusAboveContent()) {
            // The frame goes under the focused view: draw the view again over it.
            canvas.save();
            canvas.translate(viewLeft - focused.getScrollX(), viewTop - focused.getScrollY());
            focused.draw(canvas);
            canvas.restore();
        }
    }
}
