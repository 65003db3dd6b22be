/*
 * Page controller base in which every hook is a no-op. EagleBaseActivity calls onKeyEvent,
 * onResume, onPause and onDestroy, and the remaining hooks are for subclasses.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * 页面的控制器: 绑定部件, 接收 EagleBaseActivity 的生命周期和按键
 */
public abstract class BasePresenter<P extends BasePart> {

    /**
     * The single callback a part uses to report an event, identified by part id and event id, with
     * a payload of any type.
     */
    public interface Listener {
        <T> void onEvent(int partId, int eventId, T extra);
    }

    public void bindParts(P... parts) {
    }

    public void attachActivity(Activity activity) {
    }

    public void onShow() {
    }

    public void loadData() {
    }

    // 返回 true 表示已处理, 不再继续分发
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
