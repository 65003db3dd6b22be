/*
 * Loads drawables by resource id from the application context's resources, through one shared
 * instance that holds no state.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.lib.entry.App;

public class ResourceLoader {
    private static final ResourceLoader instance = new ResourceLoader();

    public static ResourceLoader getInstance() {
        return instance;
    }

    public Drawable getDrawable(int resId) {
        return App.getContext().getResources().getDrawable(resId);
    }
}
