/*
 * A star-rating row for a recommendation. It works like the comment score row, but uses the
 * recommend layout and the recommend star drawables.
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

public class DetailRecommendScoreView extends FocusRelativeLayout {
    private View scoreLayout;

    public DetailRecommendScoreView(Context context) {
        super(context);
        initView();
    }

    public DetailRecommendScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailRecommendScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DensityUtils.adapt(this);
        scoreLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_recommend_score, this, true);
    }

    /**
     * All children except the last are visited, and index i shows a full star while i < score. For
     * example, with five children and score 1, index 0 is full and indices 1 to 3 are empty. Score
     * 4 makes indices 0 to 3 all full.
     */
    public void setScoreValue(int score) {
        int starRes = R.drawable.detail_recommend_star_full;
        for (int i = 0; i < getChildCount()-1; i++) {
            if (score - 1 < i) {
                starRes = R.drawable.detail_recommend_star_empty;
            }
            View v = getChildAt(i);
            if (v instanceof FocusImageView) {
                ((FocusImageView) v).setImageResource(starRes);
            }
        }
    }
}
