// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package unnamed;

/**
 * Focus move animation settings of a FocusManagerLayout; kept only, nothing is animated here.
 */
public class FocusAnimationSetter {
    public FocusAnimationSetter(int frames, int duration, float scaleX, float scaleY,
                                float alphaFrom, float alphaTo) {
    }
}
