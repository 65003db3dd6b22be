// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text scrolls as a marquee between startScrolling and stopScrolling.
 */
public class ScrollingTextView extends TextView {
    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScrolling() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void stopScrolling() {
        setSelected(false);
    }
}
