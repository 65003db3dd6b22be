/*
 * Small star rating with a numeric label: setScoreValue writes the score as text and paints the
 * leading image children as full stars.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

public class ScoreViewSmall extends FocusRelativeLayout {
	
	private View rootView;
	private FocusTextView scoreText;

	public ScoreViewSmall(Context context) {
		super(context);
		initView();
	}

	public ScoreViewSmall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ScoreViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		// inflate with attachToRoot true returns this layout itself, so rootView is this view and
		// the lookup searches all inflated children.
		rootView  = LayoutInflater.from(getContext()).inflate(R.layout.view_score, this, true);
		scoreText = (FocusTextView)rootView.findViewById(R.id.view_exit_page_poster_score_text);
	}
	
	public void setScoreValue(int value){
		scoreText.setText(value+"");
		int starRes = R.drawable.star_full ;
		// The last child is skipped, and the switch to empty is permanent. For example, value 4
		// fills indexes 0–3 and empties the rest.
		for (int i = 0; i < getChildCount() -1 ; i ++){
			if(value -1 < i){
				starRes = R.drawable.star_empty ;
			}
			View child = getChildAt(i);
			if(child instanceof FocusImageView){
				((FocusImageView)child).setImageResource(starRes);
			}
		}
		
	}
	
}
