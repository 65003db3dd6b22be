/*
 * Star rating row for the detail page header: it inflates its layout into itself and, on
 * setScoreValue, paints the leading image children as full stars and the later ones as empty
 * stars.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.DensityUtils;

public class DetailTopScoreView extends FocusRelativeLayout {

    private View inflatedView;

    public DetailTopScoreView(Context context) {
        super(context);
        initView();
    }

    public DetailTopScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailTopScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        DensityUtils.scaleView(this);

        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_top_score, this, true);
    }

    /**
     * Every child except the last is visited; once i passes value-1 the drawable switches to empty
     * and stays that way. For value 3 with six children, indexes 0–2 get full stars, 3–4 get empty
     * ones and index 5 is left alone; non-image children are skipped but still use up an index.
     */
    public void setScoreValue(int value){
        int starRes = R.drawable.detail_top_star_full ;
        for (int i = 0; i < getChildCount() -1 ; i ++){
            if(value -1< i){
                starRes = R.drawable.detail_top_star_empty ;
            }
            View child = getChildAt(i);
            if(child instanceof FocusImageView){
                ((FocusImageView)child).setImageResource(starRes);
            }
        }

    }
}
