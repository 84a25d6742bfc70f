// Stands in for the Pudding top-toast library (not served): shows a Choco banner at the top of the
// activity's window and dismisses it after a while.
package com.brinevo.pudding;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Pudding {
    private final Activity activity;
    private final Choco choco;

    private Pudding(Activity activity) {
        this.activity = activity;
        this.choco = new Choco(activity);
    }

    public static final class Companion {
        public static Pudding create(Activity activity, Function1<Choco, Unit> block) {
            Pudding pudding = new Pudding(activity);
            block.invoke(pudding.choco);
            return pudding;
        }
    }

    /** Removes the banners shown on the activity. */
    public static void clear(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof Choco) {
                ((Choco) decor.getChildAt(i)).hide();
            }
        }
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(choco, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        choco.postDelayed(choco::hide, 2000);
    }
}
