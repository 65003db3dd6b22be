/*
 * Remembers the startup activity given to attach; proceed then launches LauncherActivity from it
 * and finishes it. Clearing the field afterwards means a second call to proceed, or one made
 * before attach, does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.app.mp.launcher.LauncherActivity;

/**
 * 启动流程: 升级检查结束后从启动页进入首页
 */
public class StartupFlow {
    private static final StartupFlow instance = new StartupFlow();
    private Activity startupActivity;

    public static StartupFlow getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        startupActivity = activity;
    }

    public void proceed() {
        if (startupActivity == null) {
            return;
        }
        startupActivity.startActivity(new Intent(startupActivity, LauncherActivity.class));
        startupActivity.finish();
        startupActivity = null;
    }
}
