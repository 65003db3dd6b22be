/*
 * Multiplies pixel values by the screen width divided by 1920 and rounds the result, then applies
 * it to padding, sizes and margins. Example: on a screen 1280 pixels wide, scale(30) =
 * round(30*1280/1920) = 20.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.lib.entry.App;

/**
 * 把按 1920 宽设计的像素换算到当前屏幕
 */
public class DensityUtils {

    public static int scale(int px) {
        return Math.round(px * App.getContext().getResources().getDisplayMetrics().widthPixels / 1920f);
    }

    /**
     * Uses the same width-ratio scaling as scale; screen density plays no part.
     */
    public static int dp(int px) {
        return scale(px);
    }

    // 换算 view 的 padding
    public static void adapt(View view) {
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    // 换算宽高 (大于 0 的) 和 margin
    public static ViewGroup.LayoutParams adaptParams(ViewGroup.LayoutParams params) {
        // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
        // meaning.
        if (params.width > 0) {
            params.width = scale(params.width);
        }
        if (params.height > 0) {
            params.height = scale(params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
                    scale(margins.rightMargin), scale(margins.bottomMargin));
        }
        return params;
    }

    /**
     * Each call reads the view's current values, so scaling the same view twice scales them twice.
     */
    public static void scaleView(View view) {
        if (view.getLayoutParams() != null) {
            adaptParams(view.getLayoutParams());
        }
        adapt(view);
    }
}
