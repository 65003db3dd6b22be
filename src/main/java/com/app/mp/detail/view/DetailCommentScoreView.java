/*
 * A star-rating row for a comment. The inflated layout's image children are set to full or empty
 * star drawables according to an integer score.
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

public class DetailCommentScoreView extends FocusRelativeLayout {
    private View scoreLayout;

    public DetailCommentScoreView(Context context) {
        super(context);
        initView();
    }

    public DetailCommentScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DetailCommentScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        DensityUtils.adapt(this);
        scoreLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_detail_comment_score, this, true);
    }

    /**
     * Children from index 0 up to, but not including, the last child are visited. Index i gets a
     * full star while i < score, and an empty star from then on. For example, with six children
     * and score 3, indices 0 to 2 are full and 3 to 4 are empty. A score of 0 or less makes every
     * visited star empty. Children that are not FocusImageView are skipped but still count as
     * positions.
     */
    public void setScoreValue(int score) {
        int starRes = R.drawable.detail_comment_star_full;
        for (int i = 0; i < getChildCount()-1; i++) {
            if (score - 1 < i) {
                starRes = R.drawable.detail_comment_star_empty;
            }
            View v = getChildAt(i);
            if (v instanceof FocusImageView) {
                ((FocusImageView) v).setImageResource(starRes);
            }
        }
    }
}
