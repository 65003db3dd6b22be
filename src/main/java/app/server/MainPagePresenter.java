/*
 * Coordinates the launcher home screen. It wires the pager, tab bar, focus part and status bar
 * together and keeps tab and page selection in step through one shared listener. It also tracks
 * which part holds focus, so remote key presses move between the status bar, the tab bar and the
 * pager. Keys it does not consume go on to the base presenter.
 */
package app.server;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.app.mp.R;
import com.lib.entry.App;
import com.services.PackageInstallService;

import unnamed.BasePart;
import unnamed.BasePresenter;
import unnamed.StatusBarPart;

public class MainPagePresenter extends BasePresenter<BasePart> {

    ViewPagerPart viewPagerPart;
    TabBarPart tabBarPart;
    FocusPart focusPart;
    private StatusBarPart statusBarPart;
    /**
     * The part the D-pad is currently in; onKeyEvent compares it by identity against the parts and
     * updates it on up and down moves.
     */
    private BasePart focusedPart;
    private Activity activity;
    /**
     * Time of the last back press that showed the exit toast; -1 means none yet, so the first
     * press can never count as a double press.
     */
    long lastBackTime = -1;

    private Listener listener = new Listener() {
        @Override
        public <T> void onEvent(int partId, int eventId, T extra) {
            // Part ids are the ones set in bindParts: any tab bar event (id 1) selects the same
            // page in the pager, and a pager page-selected event (id 2, event 2) selects the
            // matching tab; pager events 1 and 3 are ignored.
            switch (partId) {
                case 1:
                    viewPagerPart.selectItem(extra);
                    break;
                case 2:

                    switch (eventId) {
                        case 2:
                            tabBarPart.selectTab(extra);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void bindParts(BasePart...parts) {
        // Parts must arrive in the order pager, tab bar, focus part, status bar, or the casts
        // fail; the ids set here must match the cases in the listener.
        viewPagerPart = (ViewPagerPart)parts[0];
        viewPagerPart.setPartId(2);
        viewPagerPart.setListener(listener);

        tabBarPart = (TabBarPart)parts[1];
        tabBarPart.setListener(listener);
        tabBarPart.setPartId(1);

        focusPart = (FocusPart)parts[2];
        statusBarPart = (StatusBarPart)parts[3];
        statusBarPart.setPartId(3);
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(){
        focusPart.refresh();
        // Each show resets focus to the first tab and records the tab bar as the focused part,
        // then starts PackageInstallService.
        tabBarPart.setFocusIndex(0);
        focusedPart = tabBarPart;

        Intent intent = new Intent();
        intent.setClass(App.getContext(), PackageInstallService.class);
        App.getContext().startService(intent);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {

        boolean ret = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back first returns focus to the first tab; only from there does it count toward
                // exiting.
                if (tabBarPart.getFocusIndex() != 0) {
                    tabBarPart.setFocusIndex(0);
                } else {

                    // Exiting needs two presses within 3000 ms. A press at t shows the toast, and
                    // a second press at t+2000 finishes the activity. A press at t+4000 instead
                    // shows the toast again and restarts the window.
                    if (System.currentTimeMillis() - lastBackTime < 3000) {
                        activity.finish();
                    } else {
                        lastBackTime = System.currentTimeMillis();
                        Toast.makeText(activity, R.string.exit_toast, Toast.LENGTH_SHORT).show();
                    }
                }
                return ret;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                // 向上移动TAB->状态部件
                if (focusedPart == tabBarPart) {
                    // From the tab bar, up moves to the status bar, and the event still goes on to
                    // the base presenter.
                    focusedPart = statusBarPart;
                } else if(focusedPart == viewPagerPart){
                    // From the pager, up leaves for the tab bar only when the next focusable view
                    // above is not inside the pager; the key is then consumed.
                    if(!viewPagerPart.canMoveFocus(View.FOCUS_UP)) {
                        focusedPart = tabBarPart;
                        tabBarPart.focusTabBar();
                        return ret;
                    }
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                // 从状态部件->向下移动到TAB
                if (focusedPart == tabBarPart) {
                    // Down from the tab bar is not consumed, so the base presenter passes it on
                    // into the page.
                    focusedPart = viewPagerPart;
                    // 继续下一步分发，ViewPager->focusManagerLayout
                } else if (focusedPart == statusBarPart) {
                    focusedPart = tabBarPart;
                    tabBarPart.focusTabBar();
                    return ret;
                }
            }

            // 焦点在产品大图上移动到右上角产品一
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View focus = viewPagerPart.getFocusedView();
                if(focus != null) {
                    int viewId = focus.getId();
                    // Left from the big tile jumps to the first category tile.
                    if(focusedPart == viewPagerPart && viewId == R.id.hot_home_big_1) {
                        viewPagerPart.focusChild(R.id.hot_category_1);
                        return ret;
                    }
                }
            }

            // 焦点在右上角产品图时, 右方向键切换到右边的位移产品大图
            // 焦点在右下角的产品图时, 右方向键切换Tab
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View focus = viewPagerPart.getFocusedView();
                if(focus!= null) {
                    int viewId = focus.getId();
                    // Right from the third category tile jumps to the big tile; right from the
                    // fifth small tile turns to the next page.
                    if (focusedPart == viewPagerPart && viewId== R.id.hot_category_3) {
                        viewPagerPart.focusChild(R.id.hot_home_big_1);
                        return ret;
                    } else if(focusedPart == viewPagerPart && viewId == R.id.hot_home_small_5) {
                        viewPagerPart.selectNext();
                        return ret;
                    }
                }
            }
        }

        // Key-up events are swallowed (ret stays true) while the tab bar has focus; every other
        // action goes to the base presenter.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (focusedPart != tabBarPart) {
                ret = super.onKeyEvent(event);
            }
        } else {
            ret = super.onKeyEvent(event);
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar refreshes only between resume and pause.
        statusBarPart.startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        statusBarPart.stopRefresh();
    }
}
