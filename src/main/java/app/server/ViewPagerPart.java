/*
 * Wraps the launcher ViewPager for the presenter. It reports scrolling (event 1), page selection
 * (event 2) and scroll state (event 3) through the part listener, and tracks the current page. It
 * moves focus inside pages by handing views to the nearest enclosing FocusManagerLayout.
 */
package app.server;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

import com.app.mp.R;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.widget.LauncherViewPager;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import unnamed.BasePart;

public class ViewPagerPart extends BasePart {

    LauncherViewPager viewPager;
    LauncherPagerAdapter pagerAdapter;

    /**
     * Updated only in onPageSelected; selectNext and focusChild read it.
     */
    int currentPage;

    public void bindAdapter(LauncherPagerAdapter adapter) {
        this.pagerAdapter = adapter;
        viewPager.setAdapter(this.pagerAdapter);
    }

    public <T> void selectItem(T t) {
        viewPager.setCurrentItem((Integer) t);
    }

    public void selectNext() {
        // ViewPager clamps an index past the last page, so on the last page this stays put.
        viewPager.setCurrentItem(currentPage + 1);
    }

    @Override
    public void onInitView(View rootView) {
        super.onInitView(rootView);

        viewPager = (LauncherViewPager)rootView;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(listener != null) {
                    listener.onEvent(getPartId(), 1, null);
                }
            }


            public void onPageSelected(int position) {
                currentPage = position;
                // If focus was inside the pager, a newly selected page among the first four gets
                // focus on its first category tile.
                if(getFocusedView() != null) {
                    if (position > -1 && position < 4) {
                        focusChild(R.id.hot_category_1);
                    }
                }

                if(listener != null) {
                    listener.onEvent(getPartId(), 2, position);
                }

            }


            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // 设置FocusedView
                    View focusedView = viewPager.findFocus();
                    // While settling, the view that now holds focus is handed to the
                    // FocusManagerLayout, so its focused view matches the pager.
                    requestFocusView(focusedView);
                }
                // state 选值
                // SCROLL_STATE_IDLE = 0;
                // SCROLL_STATE_DRAGGING = 1;
                // SCROLL_STATE_SETTLING = 2;

                if(listener != null) {
                    listener.onEvent(getPartId(), 3, state);
                }
            }

        });
    }

    public View getFocusedView() {
        return viewPager.findFocus();
    }


    // 检查焦点能否在嵌套的ViewPager内移动
    public boolean canMoveFocus(int direction) {
        boolean ret = false;
        View currentFocused = viewPager.findFocus();
        if (currentFocused != null) {
            View nextFocus = currentFocused.focusSearch(direction);
            // No view in that direction: focus cannot move inside the pager.
            if (nextFocus == null) {
                return ret;
            }
            // Walks up from the candidate's parent to the root and returns true only if the pager
            // is an ancestor, meaning focus would stay inside the pager.
            View rootView = nextFocus.getRootView();

            ViewParent nextFocusParent = nextFocus.getParent();
            while (nextFocusParent != rootView) {
                if (nextFocusParent == viewPager) {
                    return true;
                }
                nextFocusParent = nextFocusParent.getParent();
            }
        }
        return ret;
    }


    public void focusChild(int childId) {
        // The current page's fragment is cast to HotRecommendFragment; an id not found in its
        // container gives null, which requestFocusView ignores.
        HotRecommendFragment fragment = (HotRecommendFragment) pagerAdapter.getFragment(currentPage);
        requestFocusView(fragment.getContainer().findViewById(childId));
    }



    /**
     * 请求把view设置为首页FocusManagerLayout的FocusedView
     */
    private void requestFocusView(View view) {
        if (view != null) {
            View rootView = viewPager.getRootView();
            ViewParent parent = viewPager.getParent();
            // Climbs from the pager's parent until it reaches a FocusManagerLayout or the root; if
            // none is found, nothing changes.
            while (!(parent instanceof FocusManagerLayout) && parent != rootView) {
                parent = parent.getParent();
            }
            if (parent instanceof FocusManagerLayout) {
                FocusManagerLayout focusManagerLayout = (FocusManagerLayout) parent;
                // FOCUS_DOWN is passed as the direction for every request.
                focusManagerLayout.setFocusedView(view, View.FOCUS_DOWN);
            }
        }
    }
}
