/*
 * A row of three fixed action buttons on a detail page, rebuilt from scratch on each setData call.
 * The buttons are focusable and use the normal background only when the app is installed.
 * Otherwise they get the forbidden background and cannot take focus. Each button's measured width
 * is added to a running total, and a button is added only while that total stays under 1009.
 * Clicks send the button index to the listener set through setDetailClickListener. Focus changes
 * recolour the text and record the focused button in focusedView.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailNewViewManager;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.DensityUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class DetailTopButtonView extends FocusLinearLayout {
    /**
     * These sizes are converted once, when the class is initialised, through DensityUtils.dp.
     */
    private static final int paddingLeft = DensityUtils.dp(24);
    private static final int paddingRight = DensityUtils.dp(24);
    private static final int buttonWidth = DensityUtils.dp(181);
    private static final int buttonHeight = DensityUtils.dp(65);
    private static final int buttonGap = DensityUtils.dp(49);
    /**
     * Set by the focus listeners when a button gains focus. It is cleared only when the last added
     * button loses focus.
     */
    public View focusedView;
    private DetailNewViewManager.OnItemClickListener clickListener;

    /**
     * Labels are indexed by button position 0 to 2. The same number becomes the tag and the index
     * sent to the click listener.
     */
    private String[] labels = {"\u5378\u8f7d", "\u6e05\u7406\u7f13\u5b58", "\u8bc4\u8bba"};

    public DetailTopButtonView(Context context){
        super(context);
        initView(context);
    }

    public DetailTopButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailTopButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Only clipping is set here; the buttons are built in setData.
     */
    private void initView(Context context){

        setClipChildren(false);
    }

    public void setData(boolean installed) {
        // Density adaptation and the rebuild happen on every call. removeAllViews drops the
        // buttons from any earlier call, so calling again with a changed installed flag replaces
        // the whole row.
        DensityUtils.adapt(this);
        setVisibility(VISIBLE);
        removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        // Buttons after the first share paddingParams, which adds buttonGap as a left margin. The
        // first button uses params, which has no margin.
        LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        paddingParams.setMargins(buttonGap, 0, 0, 0);

        FocusParams focusParams = new FocusParams(1.00f, 1.00f, 0.00f, 1.00f, 0, -10, 12, 200);
        Drawable focusBitmap = getResources().getDrawable(R.drawable.detail_top_uninstall_button_focus);
        // One FocusParams with its drawable is shared by all buttons built in this call.
        focusParams.setDrawable(new FocusDrawable(focusBitmap));
        int visibleWidth = 0;
        for (int i = 0; i < 3; i++) {
            FocusTextView buttonView = new FocusTextView(getContext());
            if (installed) {
                buttonView.setBackgroundResource(R.drawable.detail_top_uninstall_button_normal);
            } else {
                buttonView.setBackgroundResource(R.drawable.detail_top_button_forbidden_normal);
            }
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setIncludeFontPadding(false);
            buttonView.setPadding(paddingLeft, 0, paddingRight, 0);
            // When the app is not installed, the buttons cannot take focus, but they are still
            // made clickable below.
            buttonView.setFocusable(installed);
            buttonView.setFocusPadding(0, 0, 0, 0);
            buttonView.setFocusParams(focusParams);
            buttonView.setDrawFocusAboveContent(false);
            // position is a final copy of i, so each click listener reports its own button's
            // index.
            final int position = i;
            buttonView.setTag(i + "");
            buttonView.setText(labels[i]);
            buttonView.setTextColor(getContext().getResources().getColor(R.color.white_56));
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(28));
            buttonView.setClickable(true);
            buttonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view,position);
                }
            });
            buttonView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusedView = view;
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white));
                    }else {
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white_56));
                    }
                }
            });

            TextPaint textPaint = buttonView.getPaint();
            if (i == 0) {
                buttonView.setLayoutParams(params);
            }else {
                buttonView.setLayoutParams(paddingParams);
            }
            // Every button, the first included, counts buttonGap in its width, even though only
            // later buttons get the margin.
            int measureWidth = (int) (textPaint.measureText(labels[i]) + paddingLeft + paddingRight + buttonGap);
            // Skipped buttons still add to visibleWidth, and the total only grows. So once it
            // reaches 1009, no later button is added either.
            visibleWidth += measureWidth;
            // only add buttons whose accumulated width still fits the row
            if (visibleWidth < 1009) {
                addView(buttonView);
            }

        }
        // The first and last added buttons get replacement focus listeners. With one button, both
        // refer to the same view, and the last-button listener, set second, is the one kept. With
        // no buttons, both are null and nothing changes.
        View firstView = getChildAt(0);
        View lastView = getChildAt(getChildCount()-1);
        if (firstView != null) {
            firstView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusedView = view;
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white));
                    }else {
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white_56));
                    }
                }
            });
        }
        if (lastView != null) {
            // Only this listener clears focusedView when its button loses focus.
            lastView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        focusedView = view;
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white));
                    }else {
                        focusedView = null;
                        ((TextView)view).setTextColor(getResources().getColor(R.color.white_56));
                    }
                }
            });
        }
    }

    /**
     * Each button's click calls this listener directly, so it has to be set before any click
     * arrives.
     */
    public void setDetailClickListener(DetailNewViewManager.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
