/*
 * Large star rating view that inflates its star layout into itself and sets each image child to a
 * full or empty big star from an integer score.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class ScoreViewBig extends FocusRelativeLayout {

    public ScoreViewBig(Context context) {
        super(context);
        initView();
    }

    public ScoreViewBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ScoreViewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_score_big, this, true);
    }

    /**
     * Unlike the small views, every child is visited. Indexes below score get full stars: score 2
     * with five stars fills 0–1 and empties 2–4, and a score of 0 or less makes all of them empty.
     */
    public void setScoreValue(int score) {
        int resStarId = R.drawable.star_full_big;
        for (int i = 0; i < getChildCount(); i++) {
            if (i > score - 1) {
                resStarId = R.drawable.star_empty_big;
            }

            View child = getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(resStarId);
            }

        }
    }
}
