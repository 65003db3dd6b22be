// Stand-in for the maker's TV focus UI SDK (outside code that cannot be had).
package com.telvino.lib.uisdk.widget;

/**
 * Item animator of a FocusRecyclerView; nothing is animated here.
 */
public class FocusItemAnimator {
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
