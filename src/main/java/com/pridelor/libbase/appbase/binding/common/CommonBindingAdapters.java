/*
 * Binding adapter that sets a view's layout height in pixels, rounding the float, so 12.5 becomes
 * 13.
 */
package com.pridelor.libbase.appbase.binding.common;

import android.view.View;
import android.view.ViewGroup;

public class CommonBindingAdapters {
    public static void setHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = Math.round(height);
        view.setLayoutParams(params);
    }
}
