/*
 * A recommendation tile that inflates its layout and makes the inner detail_recommend_layout the
 * focusable element. The recommend focus drawable is drawn behind that element's content. It has
 * no data methods; its content comes from the inflated layout.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.DensityUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.ResourceLoader;

public class DetailRecommendItemView extends FocusRelativeLayout {

    private FocusRelativeLayout recommendLayout;

    public DetailRecommendItemView(Context context){
        super(context);
        initView(context);
    }

    public DetailRecommendItemView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initView(context);
    }

    public DetailRecommendItemView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context){
        DensityUtils.adapt(this);
        // Clipping is off so drawing beyond the inner layout's bounds is not cut off.
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.view_detail_recommend_item_view, this, true);
        recommendLayout = (FocusRelativeLayout)findViewById(R.id.detail_recommend_layout);
        FocusParams params = new FocusParams(1.00f, 1.00f, 0.00f, 1.00f, 0, 0, 12, 200);
        Drawable focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.detail_recommend_focus);
        params.setDrawable(new FocusDrawable(focusDrawable));
        recommendLayout.setFocusable(true);
        // The padding values are raw ints, not converted through DensityUtils.dp, and the drawable
        // sits below the content.
        recommendLayout.setFocusPadding(21, 12, 21, 36);
        recommendLayout.setDrawFocusAboveContent(false);
        recommendLayout.setFocusParams(params);
        // The listener does nothing, so focus changes here only trigger the focus drawable.
        recommendLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }
}
