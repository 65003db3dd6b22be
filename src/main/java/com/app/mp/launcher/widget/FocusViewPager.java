/*
 * A ViewPager that joins a focus framework through FocusLockable. It keeps the host and callback
 * from bindFocus, plus focus params and a focus padding rectangle for other code to read. It also
 * changes two pager behaviours. The focused child is drawn last, so it sits on top where pages
 * overlap. Arrow keys first try to move focus inside the pager before ViewPager is allowed to turn
 * the page.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import unnamed.FocusCallback;
import unnamed.FocusHost;
import unnamed.FocusLockable;
import unnamed.FocusParams;

public class FocusViewPager extends ViewPager implements FocusLockable {

    protected FocusCallback focusCallback;
    /**
     * Default padding around the focus. After setFocusPadding(Rect), this field holds the caller's
     * object, so the four-int overload then writes into that caller's Rect.
     */
    protected Rect focusPadding = new Rect(17, 27, 17, 27);
    protected FocusParams focusParams = null;
    private FocusHost focusHost;
    private boolean focusEnabled = false;
    private Rect itemRect = new Rect();

    public FocusViewPager(Context context) {
        super(context);
    }

    public FocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the same Rect instance on every call, refilled with the current drawing rect, so
     * callers must copy it before calling again.
     */
    public Rect getItemRect() {
        getDrawingRect(itemRect);
        return itemRect;
    }

    /**
     * 调整子view的绘制顺序。使Focus的子view最后绘制，以获得view重叠时，内容被覆盖的Focus是，具有最高的z-order
     *
     * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        if (focused == null) {
            return super.getChildDrawingOrder(childCount,
                    i);
        } else {
            // Children before the focused one keep their order, later ones are drawn in reverse,
            // and the focused one is drawn last. Example: 4 children with focus at 1 draw as 0, 3,
            // 2, 1.
            int result = 0;
            int focusedIndex = indexOfChild(focused);
            if (i >= focusedIndex) {
                if (i < (childCount - 1)) {
                    result = focusedIndex + (childCount - 1) - i;
                } else {
                    result = focusedIndex;
                }
            } else {
                result = i;
            }
            return result;
        }
    }

    public Rect getPaddingRect() {
        return focusPadding;
    }

    @Override
    public void setFocusPadding(Rect focusPadding) {
        this.focusPadding = focusPadding;
    }

    public void setFocusPadding(int left, int top, int right, int bottom) {
        this.focusPadding.left = left;
        this.focusPadding.top = top;
        this.focusPadding.right = right;
        this.focusPadding.bottom = bottom;
    }

    @Override
    public FocusParams getFocusParams() {
        return focusParams;
    }

    @Override
    public void setFocusParams(FocusParams focusParams) {
        this.focusParams = focusParams;
    }

    @Override
    public boolean isFocusBlocked() {
        return true;
    }

    @Override
    public boolean isScrollLocked() {
        return false;
    }

    @Override
    public void bindFocus(FocusHost host, FocusCallback callback) {
        this.focusHost = host;
        this.focusCallback = callback;
    }

    @Override
    public boolean arrowScroll(int direction) {
        // A focused view that is not a descendant of this pager is ignored
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        } else if (currentFocused != null) {
            boolean isChild = false;
            // Walks up the parents while they are ViewGroups, looking for this pager.
            for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent
                    .getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                currentFocused = null;
            }
        }

        boolean handled = false;

        // The search is limited to this pager. It starts from the current focus, or from the
        // pager's edge for this direction when that focus was cleared above.
        View nextFocused = FocusFinder.getInstance().findNextFocus(this,
                currentFocused, direction);
        // ViewPager's own arrowScroll, which may turn the page, runs only when no other focusable
        // view lies in that direction. When one is found, this returns false without moving focus,
        // leaving the key to normal focus handling.
        if (nextFocused == null || nextFocused == currentFocused) {
            handled = super.arrowScroll(direction);
        }

        return handled;
    }
}
