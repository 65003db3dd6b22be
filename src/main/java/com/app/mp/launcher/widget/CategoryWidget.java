/*
 * A focusable tile that shows a title text and an image, inflated from the category_widget layout
 * into this RelativeLayout. Each constructor inflates first, so the title and image views exist
 * before anything is written to them. The XML constructor then reads icon, size and text
 * attributes from the HotSubject styleable and writes them into those views and their layout
 * params. Afterwards, setData, setTitle and setImageUrl write straight into the same two child
 * views. setImageUrl loads through the image view's own loadImage, while setData(text, icon) goes
 * through ImageLoadManager.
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
import android.widget.RelativeLayout;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.ContentItem;
import unnamed.DensityUtils;
import unnamed.ImageLoadManager;

public class CategoryWidget extends FocusRelativeLayout implements ContentItem {
    private final int layoutId;
    private FocusTextView titleView;
    private NetFocusImageView imageView;
    /**
     * The Context-only constructor stores these sizes already passed through DensityUtils.dp. The
     * XML constructor stores unscaled values and scales them only when applying them.
     */
    private int imageHeight;
    private int imageWidth;
    private int titleHeight;
    private int titleTextSize;
    public CategoryWidget(Context context) {
        super(context);
        this.layoutId = R.layout.category_widget;
        imageHeight = DensityUtils.dp(50);
        imageWidth = DensityUtils.dp(50);
        titleHeight = DensityUtils.dp(46);
        titleTextSize = DensityUtils.dp(22);
        initViews();
    }

    public CategoryWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.layoutId = R.layout.category_widget;
        // Unscaled defaults: the sizes pass through DensityUtils.dp once when applied.
        imageHeight = 50;
        imageWidth = 50;
        titleHeight = 46;
        titleTextSize = 22;
        initViews();
        // initViews must have run before this point, because the attribute values are written
        // straight into titleView and imageView.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.HotSubject);

        Drawable icon = a.getDrawable(R.styleable.HotSubject_icon);

        // Without an icon attribute, the image view keeps whatever image the inflated layout gave
        // it.
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }

        // The fallback is the default set above.
        imageHeight = a.getDimensionPixelSize(R.styleable.HotSubject_iconHeight, imageHeight);
        imageWidth = a.getDimensionPixelSize(R.styleable.HotSubject_iconWidth, imageWidth);

        // Example: with no iconWidth attribute, imageWidth stays 50, so the image view becomes
        // DensityUtils.dp(50) pixels wide.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = DensityUtils.dp(imageHeight);
        params.width = DensityUtils.dp(imageWidth);
        imageView.setLayoutParams(params);

        // Only the title's height changes. The params object is the view's own, so setting it back
        // requests a new layout.
        params = titleView.getLayoutParams();
        params.height = DensityUtils.dp(a.getDimensionPixelSize(R.styleable.HotSubject_titleHeight, titleHeight));
        titleView.setLayoutParams(titleView.getLayoutParams());

        String text = a.getString(R.styleable.HotSubject_text);
        // A missing or empty text attribute leaves the layout's title text in place.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }

        // The size is given in pixels, so the value from DensityUtils.dp is used as is, without
        // the platform's sp scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(a.getDimensionPixelSize(R.styleable.HotSubject_textSize, titleTextSize)));
        // The TypedArray goes back to the pool here and must not be read after this call.
        a.recycle();
    }

    public CategoryWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with this view as root, so the returned view is this widget and the lookups search
     * its new children. The casts require those ids to be a FocusTextView and a NetFocusImageView
     * in the layout.
     */
    private void initViews() {
        DensityUtils.adapt(this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(layoutId, this);
        titleView = (FocusTextView) layout
                .findViewById(R.id.category_item_name);
        imageView = (NetFocusImageView) layout.findViewById(R.id.category_img);
        setFocusable(true);
    }

    /**
     * XML children of this layout get their params passed through DensityUtils.adaptParams. The
     * cast requires adaptParams to return a RelativeLayout.LayoutParams.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return ((RelativeLayout.LayoutParams) DensityUtils.adaptParams(super
                .generateLayoutParams(attrs)));
    }
    /**
     * Part of ContentItem, but it has no effect on this widget.
     */
    @Override
    public void setContent(String data) {

    }

    public void setData(String text) {
        titleView.setText(text);
    }

    /**
     * The title changes at once; the image appears whenever ImageLoadManager finishes loading the
     * URL into imageView.
     */
    public void setData(String text, String icon) {
        titleView.setText(text);
        ImageLoadManager.getInstance().load(icon, imageView);
    }

    public void setData(String text, int res) {
        titleView.setText(text);
        // The resource is set as background; an image loaded earlier through setData(text, icon)
        // is cleared so it no longer draws over it.
        imageView.setImageDrawable(null);
        imageView.setBackgroundResource(res);
    }

    /**
     * Sets the background of the whole tile, not of the image view.
     */
    public void setItemBg(int resId) {

        this.setBackgroundResource(resId);
    }
    @Override
    public boolean isFocusBlocked() {
        return false;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        imageView.loadImage(imageUrl);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
