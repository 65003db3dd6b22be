package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public class UriFactory {

    /**
     * create("page", "page=detail", "pkg=x") -> mp://page?page=detail&pkg=x; the query is used as given.
     */
    public static Uri create(String key, String page, String query) {
        return Uri.parse("mp://" + key + "?" + page + (TextUtils.isEmpty(query) ? "" : "&" + query));
    }
}
