package com.pridelor.libbase.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Holder of the toolbar's VIP entrance.
 */
public class VipEntranceContainerLayout extends LinearLayout {
    public VipEntranceContainerLayout(Context context) {
        super(context);
    }
}
