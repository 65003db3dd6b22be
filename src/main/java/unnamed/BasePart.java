/*
 * Base for one section of a page, with no-op defaults so a subclass overrides only the hooks it
 * needs. partId and listener are set from outside through setPartId and setListener; listener is
 * null until then, and a part reports events through listener.onEvent.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * 页面的一个部件: 持有一块视图, 通过 listener 把事件交给 BasePresenter
 */
public abstract class BasePart {
    protected BasePresenter.Listener listener;
    private int partId;

    public void onInitView(View rootView) {
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public void setListener(BasePresenter.Listener listener) {
        this.listener = listener;
    }

    /**
     * Generic so any data type can be passed in; the default ignores it.
     */
    public <T> void setData(T data) {
    }

    public void onPositionChanged(int position) {
    }

    public void onDestroy() {
    }

    // 返回 true 表示已处理
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
