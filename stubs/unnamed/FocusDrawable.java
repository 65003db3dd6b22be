// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The drawable of a focus frame.
 */
public class FocusDrawable {
    private final Drawable drawable;

    public FocusDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public FocusDrawable(Context context, int resId) {
        this(context.getResources().getDrawable(resId));
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
