/*
 * Maps a boolean to the view's activated state, which state_activated selectors read.
 */
package com.pridelor.libbase.binding;

import android.view.View;

public class BindingAdapters {
    public static void setActive(View view, boolean active) {
        view.setActivated(active);
    }
}
