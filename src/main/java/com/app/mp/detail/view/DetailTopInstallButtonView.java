/*
 * The main action button of a detail page, rebuilt on each setData call as three stacked children.
 * They are a focusable background button, a horizontal progress bar hidden at 0 of 100, and a
 * label whose text comes from the app state. Focus on the button recolours the label and updates
 * the public focused flag. Clicks go to the listener set through setDetailClickListener with index
 * 0. The public fields refer to the views created by the latest setData call.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailNewViewManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.DensityUtils;
import unnamed.DetailData;
import unnamed.FocusDrawable;
import unnamed.FocusParams;

public class DetailTopInstallButtonView extends FocusRelativeLayout {
    public FocusTextView actionButton;
    public FocusTextView actionLabel;
    public ProgressBar progressBar;
    /**
     * Mirrors actionButton's focus and is updated only by its focus listener.
     */
    public boolean focused;
    /**
     * Stored by initView; setData builds the button and the label with it.
     */
    private Context context;
    private DetailNewViewManager.OnItemClickListener clickListener;

    private static final int paddingLeft = DensityUtils.dp(24);
    private static final int paddingRight = DensityUtils.dp(24);
    private static final int buttonWidth = DensityUtils.dp(251);
    private static final int buttonHeight = DensityUtils.dp(65);
    public DetailTopInstallButtonView(Context context){
        super(context);
        initView(context);
    }

    public DetailTopInstallButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailTopInstallButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){

        setClipChildren(false);

        this.context = context;
    }

    public void setData(DetailData.AppState buttonState) {
        DensityUtils.adapt(this);
        setVisibility(VISIBLE);
        // Removing all children first means each call creates three new views, and the public
        // fields point to those.
        removeAllViews();

        // One LayoutParams with no rules is shared by all three children. So they all get the same
        // size, sit at the top-left, and stack in add order, with the label on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        FocusParams focusParams = new FocusParams(1.00f, 1.00f, 0.00f, 1.00f, 0, -10, 12, 200);
        Drawable focusBitmap = getResources().getDrawable(R.drawable.detail_top_button_focus);
        focusParams.setDrawable(new FocusDrawable(focusBitmap));

        actionButton = new FocusTextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);
        actionButton.setPadding(paddingLeft, 0, paddingRight, 0);
        actionButton.setBackgroundResource(R.drawable.detail_top_button_normal);
        actionButton.setFocusable(true);
        actionButton.setFocusPadding(0, 0, 0, 0);
        actionButton.setFocusParams(focusParams);
        actionButton.setDrawFocusAboveContent(false);
        actionButton.setLayoutParams(params);
        actionButton.setTag("progressbar");
        addView(actionButton);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_style));
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.install_indeterminate));
        progressBar.setLayoutParams(params);
        // The bar starts invisible at progress 0; this class neither shows it nor changes its
        // progress.
        progressBar.setVisibility(View.INVISIBLE);
        addView(progressBar);

        actionLabel = new FocusTextView(context);
        actionLabel.setGravity(Gravity.CENTER);
        actionLabel.setIncludeFontPadding(false);
        actionLabel.setPadding(paddingLeft, 0, paddingRight, 0);
        // The text is set before the colour and size. A null or unlisted state leaves the label
        // without text.
        setActionBtnText(buttonState);
        actionLabel.setTextColor(context.getResources().getColor(R.color.white_56));
        actionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(28));
        // Clicks and focus are handled on actionButton. The label stacked over it only changes
        // colour when the button's focus changes.
        actionButton.setClickable(true);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is always 0, since this view holds a single action.
                clickListener.onItemClick(view,0);
            }
        });
        actionButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                focused = hasFocus;
                if (hasFocus) {
                    actionLabel.setTextColor(getResources().getColor(R.color.white));
                }else {
                    actionLabel.setTextColor(getResources().getColor(R.color.white_56));
                }
            }
        });
        actionLabel.setLayoutParams(params);
        addView(actionLabel);
    }

    public void setDetailClickListener(DetailNewViewManager.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Maps UPDATABLE, INSTALLED and NOT_INSTALLED to their string resources. Any other state, and
     * null, set no text, so a newly built label stays empty.
     */
    private void setActionBtnText(DetailData.AppState buttonState){
        if (buttonState != null) {
            switch (buttonState) {
                case UPDATABLE:
                    actionLabel.setText(R.string.detail_app_update);
                    break;
                case INSTALLED:
                    actionLabel.setText(R.string.detail_app_open);
                    break;
                case NOT_INSTALLED:
                    actionLabel.setText(R.string.detail_install_txt);
                    break;
                default:
                    break;
            }
        }
    }
}
