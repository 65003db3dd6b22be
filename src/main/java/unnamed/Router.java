/*
 * Opens the page named by a Uri's page query parameter. It first stores the Uri in MemoryStore
 * under a key derived from the page name. It then starts an explicit activity for detail or
 * detailScreenShot, or an ACTION_VIEW intent carrying the Uri for any other page.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * 按 Uri 的 page 参数打开页面
 */
public class Router {
    private static final String TAG = "Router";
    private static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    public void open(Context context, Uri uri) {
        // The Uri must carry a page parameter, because the key name below is derived from it.
        String page = uri.getQueryParameter("page");
        // detail -> MEMORY_DETAIL_VALUE, detailScreenShot -> MEMORY_DETAIL_SCREENSHOT_VALUE
        String name = page.replaceFirst("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.US);
        MemoryStore.getInstance().put("com.app.mp.router.MEMORY_" + name + "_VALUE", uri);

        Intent intent;
        if ("detail".equals(page)) {
            intent = new Intent().setClassName(context, "com.app.mp.detail.DetailActivity");
        } else if ("detailScreenShot".equals(page)) {
            intent = new Intent().setClassName(context, "com.app.mp.detail.DetailScreenshotActivity");
        } else {
            // 不在本程序中的页面
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(TAG, "no activity for " + uri);
        }
    }
}
