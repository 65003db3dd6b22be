/*
 * Builds the home URL with the tab label added as a query parameter and fetches it through
 * HttpTask.get, which calls back on the main thread.
 */
package unnamed;

import android.net.Uri;

public class HomeDataRequest {

    // GET home?tab=<label> -> ApiModels.HomeData
    public static void request(HttpTask.Callback cb, String tabLabel) {
        // appendQueryParameter escapes the label, so spaces or non-ASCII characters become valid
        // URL text.
        String url = Uri.parse(AppConfig.getInstance().getServerUrl() + "home").buildUpon()
                .appendQueryParameter("tab", tabLabel).build().toString();
        HttpTask.get(url, ApiModels.HomeData.class, cb);
    }
}
