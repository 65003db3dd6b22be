// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.lib.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;

import unnamed.ImageLoadManager;

/**
 * FocusImageView that shows an image from a URL: the first non-zero placeholder until it is
 * loaded, and also when loading fails.
 */
public class NetFocusImageView extends FocusImageView {
    public NetFocusImageView(Context context) {
        super(context);
    }

    public NetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int... placeholders) {
        for (int placeholder : placeholders) {
            if (placeholder != 0) {
                setImageResource(placeholder);
                break;
            }
        }
        ImageLoadManager.getInstance().load(url, this);
    }
}
