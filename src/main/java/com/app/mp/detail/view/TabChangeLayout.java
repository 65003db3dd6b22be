/*
 * Tab row container that tells a listener when it gains focus, and that can hand focus to one of
 * its own children through the nearest FocusManagerLayout above it. ScrollViewPager calls setFocus
 * with its current page index, so tab i matches page i.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class TabChangeLayout extends FocusRelativeLayout {
    public FocusChangeListener focusChangeListener;
    public TabChangeLayout(Context context) {
        super(context);
    }

    public TabChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabChangeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported; losing focus is not.
        if(gainFocus){
            if(focusChangeListener != null){
                focusChangeListener.onFocusGained();
            }
        }
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener){
        this.focusChangeListener = focusChangeListener;
    }
    public interface FocusChangeListener{
        void onFocusGained();
    }

    /**
     * Climbs the parents until it reaches a FocusManagerLayout or the root view. If no
     * FocusManagerLayout is found, nothing happens. An index past the child count makes getChildAt
     * return null, and that null is passed on as the view to focus.
     */
    public void setFocus(int index){
        ViewParent currentParent = getParent();
        while(true){
            if(currentParent instanceof FocusManagerLayout || currentParent == getRootView()){
                break;
            }
            currentParent = currentParent.getParent();
        }
        if(currentParent instanceof FocusManagerLayout){
            ((FocusManagerLayout) currentParent).setFocusedView(getChildAt(index),View.FOCUS_UP);
        }
    }
}
