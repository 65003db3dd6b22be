/*
 * A large poster tile that switches between two looks as its own focus changes. Unfocused, it
 * shows a single title over the poster. Focused, it hides that title, shows a focused layer and
 * starts the title, subtitle and content texts scrolling. The layout is inflated into this view,
 * and the view registers itself as its own focus listener. One ScrollTextRunnable is reused for
 * every focus gain and cancelled on focus loss.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.ContentItem;

public class LauncherBigPosterItemView extends FocusRelativeLayout implements View.OnFocusChangeListener, ContentItem {

    private NetFocusImageView posterImage;
    private ScrollingTextView titleView;
    private ScrollingTextView subtitleView;
    private ScrollingTextView contentView;
    private FocusRelativeLayout focusedLayer;    //获得焦点
    private FocusRelativeLayout backgroundLayer;
    private ScrollTextRunnable scrollRunnable;

    public LauncherBigPosterItemView(Context context) {
        super(context);
        initView(context);
    }

    public LauncherBigPosterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LauncherBigPosterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the returned view is this widget itself, so the listener set
        // below reacts to this widget's own focus.
        View view = inflater.inflate(R.layout.launcher_big_poster_item_view, this, true);
        posterImage = (NetFocusImageView) findViewById(R.id.poster_image);
        titleView = (ScrollingTextView) findViewById(R.id.poster_title);
        subtitleView = (ScrollingTextView) findViewById(R.id.poster_subtitle);
        contentView = (ScrollingTextView) findViewById(R.id.poster_content);
        focusedLayer = (FocusRelativeLayout) findViewById(R.id.focused_layer);
        backgroundLayer = (FocusRelativeLayout) findViewById(R.id.background_layer);
        scrollRunnable = new ScrollTextRunnable();
        view.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            titleView.setVisibility(View.GONE);
            focusedLayer.setVisibility(View.VISIBLE);
            // The background layer is looked up by id and checked for null in both branches, so a
            // layout without it still works.
            if (backgroundLayer != null) {
                backgroundLayer.setBackgroundResource(R.drawable.home_item_big_poster_selected);
            }
            // Posted rather than run directly, so scrolling starts on a later pass of the message
            // queue, after the visibility changes above.
            postDelayed(scrollRunnable, 0);
        } else {
            titleView.setVisibility(View.VISIBLE);
            focusedLayer.setVisibility(View.GONE);
            if (backgroundLayer != null) {
                backgroundLayer.setBackgroundResource(R.drawable.home_item_big_poster_background);
            }
            titleView.stopScrolling();
            // Removing the pending runnable keeps a quick focus-in, focus-out from starting the
            // scroll after focus has gone.
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void setImageUrl(String imageUrl) {
        posterImage.loadImage(imageUrl);
    }

    /**
     * The same title goes to both the unfocused title and the subtitle.
     */
    @Override
    public void setTitle(String title) {
        titleView.setText(title);
        subtitleView.setText(title);
    }

    @Override
    public void setContent(String data) {
        contentView.setText(data);
    }

    public void setBigPosterImgUrl(String url) {
        posterImage.loadImage(url);
    }

    /**
     * Does what setTitle followed by setContent would do, in one call.
     */
    public void setBigPosterTitle(String title, String content) {
        titleView.setText(title);
        subtitleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Starts all three texts scrolling; it is posted when focus is gained.
     */
    private class ScrollTextRunnable implements Runnable {
        @Override
        public void run() {
            titleView.startScrolling();
            subtitleView.startScrolling();
            contentView.startScrolling();
        }
    }
}
