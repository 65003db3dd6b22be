/*
 * Wraps the TabBarView so the presenter can select or focus tabs, and reports each tab selection
 * through the part listener as event 0 with the tab position.
 */
package app.server;

import android.view.View;

import com.app.mp.launcher.widget.TabBarView;

import unnamed.BasePart;

public class TabBarPart extends BasePart {

    private TabBarView tabBar;

    @Override
    public void onInitView(View rootView) {
        super.onInitView(rootView);

        tabBar = (TabBarView)rootView;
        tabBar.setListener(new TabBarView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if(listener != null) {
                    listener.onEvent(getPartId(), 0, position);
                }
            }
        });

    }

    /**
     * The index arrives untyped from the listener and must be an Integer.
     */
    public <T> void selectTab(T index) {
        tabBar.setSelectView((Integer)index);
    }

    public void setFocusIndex(int index) {
        tabBar.setFocusView(index);
    }

    public void focusTabBar() {
        tabBar.setFocus();
    }

    public int getFocusIndex() {
        return tabBar.getFocusIndex();
    }
}
