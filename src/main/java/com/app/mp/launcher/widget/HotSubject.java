/*
 * A focusable frame tile made of a background image, a small icon and a title, inflated from the
 * hot_subject layout. The XML constructor inflates, then reads background colour, text, icon and
 * sizes from the HotSubject styleable. Icon size and title size are stored unscaled and applied
 * through DensityUtils.scale only when setData runs. setData therefore sizes the icon, styles the
 * title and sets text and icon together, whether it is called from the attributes or later by
 * code.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.ContentItem;
import unnamed.DensityUtils;

public class HotSubject extends FocusFrameLayout implements ContentItem {

    private NetFocusImageView imageView;
    private FocusImageView iconView;
    private FocusTextView titleView;
    /**
     * Icon and title sizes are unscaled values and go through DensityUtils.scale when applied.
     */
    private int iconHeight = 55;
    private int iconWidth = 55;
    private int titleSize = 24;

    /**
     * Inflates without attributes, so the sizes keep their field defaults and no text or icon is
     * set until setData is called.
     */
    public HotSubject(Context context) {
        super(context);

        initViews();
    }

    public HotSubject(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs);
    }

    public HotSubject(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.hot_subject, this);

        imageView = (NetFocusImageView) layout.findViewById(R.id.image);
        iconView = (FocusImageView) layout.findViewById(R.id.icon);
        titleView = (FocusTextView) layout.findViewById(R.id.title);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Inflation comes first so that the child views exist for the attribute values below.
        initViews();

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.HotSubject);

        int bgColor = a.getColor(R.styleable.HotSubject_bgColor, 0xffffff);
        imageView.setBackgroundColor(bgColor);

        String text = a.getString(R.styleable.HotSubject_text);

        Drawable icon = a.getDrawable(R.styleable.HotSubject_icon);

        // Read before setData runs, so a pixel size from an attribute replaces the default before
        // it is scaled.
        iconHeight = a.getDimensionPixelSize(R.styleable.HotSubject_iconHeight, iconHeight);
        iconWidth = a.getDimensionPixelSize(R.styleable.HotSubject_iconWidth, iconWidth);

        titleSize = a.getDimensionPixelSize(R.styleable.HotSubject_textSize, titleSize);

        // Text and icon are applied only when both are given. Otherwise the icon keeps the
        // layout's size and the title keeps the layout's style.
        if (!TextUtils.isEmpty(text) && icon != null) {
            setData(text, icon);
        }

        a.recycle();

        setFocusable(true);
    }

    @Override
    public boolean isFocusBlocked() {
        return false;
    }

    public void setImageUrl(String url) {
        imageView.loadImage(url);
    }

    /**
     * The ContentItem title and content setters do nothing here; text goes in only through
     * setData.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setContent(String data) {

    }

    /**
     * Returns an empty string rather than failing if the views were never inflated.
     */
    public String getText() {
        return titleView != null ? titleView.getText().toString() : "";
    }

    /**
     * Resolves the resource to a Drawable and then takes the same path as setData(text, icon).
     */
    public void setData(String text, int iconId) {
        setData(text, getResources().getDrawable(iconId));
    }

    /**
     * Example: with the default iconHeight of 55, the icon becomes DensityUtils.scale(55) pixels
     * tall, and the title size is set in pixels from DensityUtils.scale(24).
     */
    public void setData(String text, Drawable icon) {
        if (iconView != null) {
            ViewGroup.LayoutParams lpIcon = iconView.getLayoutParams();
            lpIcon.height = DensityUtils.scale(iconHeight);
            lpIcon.width = DensityUtils.scale(iconWidth);
            iconView.setLayoutParams(lpIcon);
        }

        iconView.setImageDrawable(icon);

        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.scale(titleSize));
            titleView.setTextColor(getResources().getColor(R.color.hot_subject_title));
        }
        // Empty text keeps the current title, though the size and colour above are still applied.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }
}
