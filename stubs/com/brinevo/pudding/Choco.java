// Stands in for the Pudding top-toast library (not served): the banner view with icon, title and text.
package com.brinevo.pudding;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class Choco extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    private Function0<Unit> onDismiss;

    public Choco(Context context) {
        super(context);
        icon = new ImageView(context);
        title = new TextView(context);
        text = new TextView(context);
        addView(icon);
        addView(title);
        addView(text);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setOnDismiss(Function0<Unit> onDismiss) {
        this.onDismiss = onDismiss;
    }

    /**
     * Removes the banner at once, with none of the library's exit animation, and calls onDismiss
     * only if the banner was attached.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismiss != null) {
                onDismiss.invoke();
            }
        }
    }
}
