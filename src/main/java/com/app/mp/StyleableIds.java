package com.app.mp;

/**
 * The styleable arrays that the launcher widgets read.
 */
public final class StyleableIds {
    public static final class Styleable {
        public static final int[] HotSubject = R.styleable.HotSubject;
    }
}
