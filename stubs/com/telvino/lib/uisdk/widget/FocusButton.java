// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's focus-aware Button.
 */
public class FocusButton extends Button {
    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
