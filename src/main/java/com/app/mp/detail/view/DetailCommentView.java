/*
 * A card showing one entry of a comment list. Around it are the section title, a marker on the
 * first entry, a more-comments image on the last entry, and a no-comment image when there is
 * nothing to show. initView inflates the layout and makes the inner focusLayout the focus target.
 * It also links focusLayout's focus state to the comment text colour and to the focused flag.
 * setData chooses what is visible from the index and fills in the user fields. dispatchKeyEvent
 * reads focused to swallow right presses while the card holds focus.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.AppDetail;
import unnamed.DensityUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.KeyCodeHelper;
import unnamed.ResourceLoader;

public class DetailCommentView extends FocusRelativeLayout {
    private FocusRelativeLayout focusLayout;
    private FocusTextView titleView;
    private FocusTextView testPositionView;
    private NetFocusImageView userIcon;
    private FocusTextView userName;
    private FocusTextView userTime;
    private FocusTextView userText;
    private DetailCommentScoreView scoreView;
    private FocusImageView moreCommentImage;
    private FocusImageView noCommentImage;
    /**
     * Mirrors focusLayout's focus state. Only its focus listener sets it, and dispatchKeyEvent
     * reads it.
     */
    private boolean focused;

    public DetailCommentView(Context context) {
        super(context);
        initView(context);
    }

    public DetailCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        DensityUtils.adapt(this);
        // Clipping is off here and on focusLayout, so anything drawn beyond a child's bounds stays
        // visible.
        setClipChildren(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.view_detail_comment_view, this, true);
        focusLayout = (FocusRelativeLayout) layout.findViewById(R.id.detail_root_focus_layout);
        // focusLayout, not this view, is the focusable element, so the focus drawable, padding and
        // listener below are all attached to it.
        focusLayout.setFocusable(true);
        focusLayout.setClipChildren(false);
        FocusParams params = new FocusParams(1.00f, 1.00f, 0.00f, 1.00f, 0, 0, 12, 200);
        Drawable focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.detail_comment_focus);
        params.setDrawable(new FocusDrawable(focusDrawable));
        // The padding of 22, 10, 22, 34 is passed as raw values, without DensityUtils.dp. The
        // focus drawable is drawn below the content.
        focusLayout.setFocusPadding(new Rect(22, 10, 22, 34));
        focusLayout.setDrawFocusAboveContent(false);
        focusLayout.setFocusParams(params);
        titleView = (FocusTextView) layout.findViewById(R.id.detail_comment_title);
        testPositionView = (FocusTextView) layout.findViewById(R.id.detail_comment_test_position);
        userIcon = (NetFocusImageView) layout.findViewById(R.id.detail_comment_user_icon);
        userName = (FocusTextView) layout.findViewById(R.id.detail_comment_user_name);
        userTime = (FocusTextView) layout.findViewById(R.id.detail_comment_user_time);
        userText = (FocusTextView) layout.findViewById(R.id.detail_comment_user_text);
        scoreView = (DetailCommentScoreView) layout.findViewById(R.id.detail_comment_user_score);
        moreCommentImage = (FocusImageView) layout.findViewById(R.id.detail_nothing_more_comment_img);
        noCommentImage = (FocusImageView) layout.findViewById(R.id.detail_no_comment_img);
        // Focused comment text is fully white; unfocused text uses the white_56 colour.
        focusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                if (hasFocus) {
                    userText.setTextColor(getContext().getResources().getColor(R.color.white));
                }else {
                    userText.setTextColor(getContext().getResources().getColor(R.color.white_56));
                }
            }
        });
    }

    /**
     * A null comment or a count of zero or less shows only the title and the no-comment image.
     * Otherwise index is used as an index into items, so it must be valid for that list.
     */
    public void setData(AppDetail.CommentInfo comment, int index) {
        if (comment == null) {
            titleView.setVisibility(View.VISIBLE);
            noCommentImage.setVisibility(View.VISIBLE);
            focusLayout.setVisibility(View.GONE);
            testPositionView.setVisibility(View.GONE);
            moreCommentImage.setVisibility(View.GONE);
            return;
        }

        // The count field, not the size of items, decides emptiness here and the last position
        // below.
        if (comment.count <= 0) {
            titleView.setVisibility(View.VISIBLE);
            noCommentImage.setVisibility(View.VISIBLE);
            focusLayout.setVisibility(View.GONE);
            testPositionView.setVisibility(View.GONE);
            moreCommentImage.setVisibility(View.GONE);
            return;
        }

        // Every optional element is first reset to hidden, so a reused view keeps nothing from an
        // earlier index. The two checks below then turn parts back on.
        titleView.setVisibility(View.GONE);
        testPositionView.setVisibility(View.GONE);
        moreCommentImage.setVisibility(View.GONE);
        noCommentImage.setVisibility(View.GONE);
        // Only the first entry shows the section title and the position marker.
        if (index == 0) {
            titleView.setVisibility(View.VISIBLE);
            testPositionView.setVisibility(View.VISIBLE);
        }

        // With count 3, only index 2 shows the more-comments image. With count 1, index 0 shows
        // the title, the marker and this image together.
        if (index == comment.count - 1) {
            moreCommentImage.setVisibility(View.VISIBLE);
        }

        // A null icon URL is passed as an empty string. The same placeholder drawable fills all
        // three image-state arguments.
        userIcon.loadImage(comment.items.get(index).iconUrl == null ? ""
                        : comment.items.get(index).iconUrl,
                R.drawable.detail_comment_normal_person,
                R.drawable.detail_comment_normal_person,
                R.drawable.detail_comment_normal_person);
        // Appending "" turns each field into a String, so a null field is shown as the text null.
        userName.setText(comment.items.get(index).userName+"");
        userTime.setText(comment.items.get(index).time+"");
        userText.setText(comment.items.get(index).text+"");
        scoreView.setScoreValue(comment.items.get(index).score);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the card is focused, a right-key press is consumed on key-down and never reaches
        // the default handling. Key-up and all other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyCodeHelper.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT && focused) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
