/*
 * Eagerly created singleton that reads the version name and the server URL from the application
 * context on every call, so App.onCreate must have run first.
 */
package unnamed;

import com.app.mp.R;
import com.lib.entry.App;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getVersionName() {
        return DeviceUtils.getVersionName(App.getContext());
    }

    // 应用商店服务器地址, 以 '/' 结尾
    public String getServerUrl() {
        return App.getContext().getString(R.string.server_url);
    }
}
