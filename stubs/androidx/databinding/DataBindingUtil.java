// Stands in for the data-binding runtime's DataBindingUtil (androidx.databinding).
package androidx.databinding;

import android.app.Activity;

public class DataBindingUtil {
    /** There is no generated mapper here: the layout is set and no binding class is made for it. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return null;
    }
}
