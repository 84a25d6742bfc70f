/*
 * Lazily loads one shared typeface from a system font file, falls back to the default typeface if
 * loading throws, and caches whichever one it got.
 */
package com.cylalor.explore.util;

import android.graphics.Typeface;

public class FontManager2 {

    private static FontManager2 instance;

    public static synchronized FontManager2 getInstance() {
        if (instance == null) {
            instance = new FontManager2();
        }
        return instance;
    }

    private FontManager2() {
    }

    private Typeface typeface;

    public Typeface getTypeface() {
        // The fallback is cached as well, so a failed load is not retried.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/Roboto-Regular.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
