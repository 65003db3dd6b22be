package app.server;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;

import unnamed.BasePart;

/**
 * Holds the launcher's FocusManagerLayout (part 2) and redraws its focus on refresh.
 */
public class FocusPart extends BasePart {

    private FocusManagerLayout focusManagerLayout;

    @Override
    public void onInitView(View rootView) {
        super.onInitView(rootView);
        // The root view must be the FocusManagerLayout; any other view makes this cast throw.
        focusManagerLayout = (FocusManagerLayout) rootView;
    }

    public void refresh() {
        focusManagerLayout.invalidate();
    }
}
