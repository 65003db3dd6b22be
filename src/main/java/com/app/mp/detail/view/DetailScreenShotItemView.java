/*
 * One screenshot cell. It inflates its layout and makes the inner image view, not the cell itself,
 * focusable. The screenshot focus drawable is drawn above the image.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;

import unnamed.DensityUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.ResourceLoader;

public class DetailScreenShotItemView extends FocusRelativeLayout {
    private NetFocusImageView iconView;

    public DetailScreenShotItemView(Context context){
        super(context);
        initView(context);
    }

    public DetailScreenShotItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailScreenShotItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        DensityUtils.adapt(this);
        LayoutInflater.from(context).inflate(R.layout.view_detail_screenshot_item_view, this, true);
        iconView = (NetFocusImageView)findViewById(R.id.detail_screenshot_item_icon);
        // Clipping is off on the cell, so child drawing beyond the cell bounds stays visible.
        setClipChildren(false);
        FocusParams params = new FocusParams(1.00f, 1.00f, 0.00f, 1.00f, 0, 0, 12, 200);
        Drawable focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.detail_screenshot_focus);
        params.setDrawable(new FocusDrawable(focusDrawable));
        iconView.setFocusable(true);
        // The padding is uneven (26 left, 27 right, 13 top, 38 bottom) and is given in raw units,
        // not converted through DensityUtils.dp.
        iconView.setFocusPadding(new Rect(26, 13, 27, 38));
        // Unlike the comment and recommendation views, the focus drawable here is drawn over the
        // content.
        iconView.setDrawFocusAboveContent(true);
        iconView.setFocusParams(params);
    }
}
