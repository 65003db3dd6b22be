/*
 * A horizontal row of focusable text tabs that reports the chosen tab through
 * OnTabSelectedListener. The constructors build six default tabs from string resources, each
 * placed by a left margin and given a focus drawable. Focus on a tab notifies the listener and
 * records selectedIndex. setSelectView restyles the old and new tabs, and setFocus asks the
 * nearest FocusManagerLayout ancestor to focus the selected tab. getFocusedRect reports that tab,
 * so focus searches from below aim at it. dispatchKeyEvent keeps left and right presses inside the
 * bar and sends down presses to the first child of the container below.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class TabBarView extends FocusRelativeLayout {

    /**
     * Horizontal gap between tabs in pixels, added to each tab's width to place the next tab. It
     * is read only while tabs are built, so setGapParams after construction does not move existing
     * tabs.
     */
    public int gapWidth = 26;
    public int gapHeight = 87;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Index of the tab last selected or focused; setFocus and getFocusedRect read it.
     */
    private int selectedIndex = 0;
    private OnTabSelectedListener listener;
    View.OnFocusChangeListener tabFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // selectedIndex changes only when a listener is set. Since the listener runs first,
            // getFocusIndex inside onTabSelected still returns the previous index.
            if (hasFocus && listener != null) {
                listener.onTabSelected(tabViews.indexOf(v));
                selectedIndex = tabViews.indexOf(v);
            }
        }
    };

    public TabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabViews.clear();
        setInitView(null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabViews.clear();
        setInitView(null);
    }

    public TabBarView(Context context) {
        super(context);
        tabViews.clear();
        setInitView(null);
    }

    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return (RelativeLayout.LayoutParams) DensityUtils.adaptParams(super
                .generateLayoutParams(attrs));
    }

    /**
     * A null list means the six default tab names from resources.
     */
    private void setInitView(List<String> names) {
        DensityUtils.adapt(this);
        if (names == null) {
            names = new ArrayList<String>();
            names.add(getResources().getString(R.string.tab_view_hot));
            names.add(getResources().getString(R.string.tab_view_video));
            names.add(getResources().getString(R.string.tab_view_game));
            names.add(getResources().getString(R.string.tab_view_app));
            names.add(getResources().getString(R.string.tab_view_subject));
            names.add(getResources().getString(R.string.tab_view_manager));
        }
        for (int i = 0; i < names.size(); i++) {
            FocusTextView text = new FocusTextView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (DensityUtils.dp(160)),
                    DensityUtils.dp(60));
            // Example: if DensityUtils.dp(160) gives 160 and gapWidth is 26, tab 2 starts at (26 +
            // 160) × 2 = 372 px. The gap is added unscaled.
            layoutParams.leftMargin = ((gapWidth + DensityUtils.dp(160)) * i);
            text.setLayoutParams(layoutParams);
            text.setText(names.get(i));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(34));
            text.setBackgroundResource(R.drawable.tab_bar_item_selector);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(getResources().getColor(R.color.tab_bar_text_color_normal));
            text.setFocusable(true);
            text.setClickable(true);
            text.setOnFocusChangeListener(tabFocusListener);
            FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1.0f);
            // Each tab gets its own FocusParams and FocusDrawable, with the focus drawable drawn
            // below the text.
            text.setDrawFocusAboveContent(false);
            params.setFocusDrawable(new FocusDrawable(this.getContext(), R.drawable.launcher_tabbar_nav_item_select));
            text.setFocusParams(params);
            tabViews.add(text);
            addView(text);
        }
    }

    /**
     * 设置选中和获取焦点
     *
     * @param selectIndex
     */
    public void setFocusView(int selectIndex) {
        setSelectView(selectIndex);
        setFocus();
    }

    /**
     * 设置选中TabNav
     *
     * @param selectIndex
     */
    public void setSelectView(int selectIndex) {
        // The old tab is reset before the new one is styled, so passing the current index leaves
        // that tab selected. Both indexes must be within the tab list, or ArrayList.get throws.
        TextView selectedView = tabViews.get(selectedIndex);
        selectedView.setTextColor(getResources().getColor(R.color.tab_bar_text_color_normal));
        selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(34));
        selectedView.setShadowLayer(0.0f, 0, 0, getResources().getColor(R.color.color_transparent));
        selectedView.getPaint().setFakeBoldText(false);
        selectedView.setSelected(false);
        TextView focus = tabViews.get(selectIndex);
        selectedIndex = selectIndex;
        focus.setTextColor(getResources().getColor(R.color.tab_bar_text_color_focus));
        focus.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(34));
        focus.setShadowLayer(2.0f, 0, 2.0f, getResources().getColor(R.color.black_overlay));
        focus.getPaint().setFakeBoldText(true);
        focus.setSelected(true);
    }

    public int getFocusIndex() {
        return selectedIndex;
    }

    /**
     * 设置选中TabNav 的获得焦点
     */
    public void setFocus() {
        // Walks up the parents to the nearest FocusManagerLayout and gives up at the root view. If
        // none is found, nothing is focused.
        if (tabViews != null && tabViews.size() > 0) {
            ViewParent parent = this.getParent();
            while (!(parent instanceof FocusManagerLayout)) {
                if (parent == this.getRootView()) {
                    break;
                }
                parent = parent.getParent();
            }
            if (parent instanceof FocusManagerLayout) {
                ((FocusManagerLayout) parent).setFocusedView(
                        tabViews.get(selectedIndex), View.FOCUS_UP);
            }
        }
    }

    /**
     * Overrides View.getFocusedRect so that focus searches starting from this bar use the selected
     * tab's area, in this view's coordinates, rather than the whole bar.
     */
    public void getFocusedRect(Rect rect) {
        tabViews.get(selectedIndex).getDrawingRect(rect);
        this.offsetDescendantRectToMyCoords(tabViews.get(selectedIndex), rect);
    }

    /**
     * 设置child view的间隔
     *
     * @param width
     * @param height
     */
    public void setGapParams(int width, int height) {
        gapWidth = width;
        gapHeight = height;
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /*
     * 屏蔽key事件
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean arrowKey = false;
        int direction = Integer.MAX_VALUE;
        // Keys other than the four d-pad directions leave arrowKey false and go straight to normal
        // dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                arrowKey = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                arrowKey = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                arrowKey = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                arrowKey = true;
                break;
        }

        if (arrowKey) {

            final View currentFocused = findFocus();
            if (currentFocused != null) {
                final View nextFocused = currentFocused.focusSearch(direction);
                if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                    if (currentFocused != null && nextFocused != null) {
                        // A left or right target that is not a direct child of this bar is
                        // blocked, so at either end of the row focus stays on the end tab.
                        if (nextFocused.getParent() != this) {
                            return true;
                        }
                    }
                } else if (direction == View.FOCUS_DOWN && nextFocused != null) {
                    final View root = this.getRootView();
                    final ViewParent parent = nextFocused.getParent();
                    final ViewGroup vg = (ViewGroup) parent;
                    View newFocus = vg.getChildAt(0);
                    ViewParent vp = parent;
                    while (!(vp instanceof FocusManagerLayout)) {
                        // 找到FocusManagerLayout或者到达root view都结束循环
                        if (vp == root) {
                            break;
                        }
                        vp = vp.getParent();
                    }
                    // Without a FocusManagerLayout above, the key falls through to normal focus
                    // handling.
                    if (vp instanceof FocusManagerLayout) {
                        ((FocusManagerLayout) vp).setFocusedView(newFocus,
                                View.FOCUS_DOWN);
                        return true;
                    }
                }
            }
        }

        // Up presses, and any arrow press not consumed above, reach normal dispatch here.
        return super.dispatchKeyEvent(event);
    }
}
