// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * How a focused view shows its focus; only the frame drawable is used here (no scaling or
 * animation).
 */
public class FocusParams {
    private FocusDrawable drawable;

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo) {
    }

    public FocusParams(float scaleX, float scaleY, float alphaFrom, float alphaTo,
                       int offsetX, int offsetY, int frames, int duration) {
    }

    public void setFocusDrawable(FocusDrawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawable(FocusDrawable drawable) {
        this.drawable = drawable;
    }

    public FocusDrawable getDrawable() {
        return drawable;
    }
}
