/*
 * LinearLayout subtype with no added behavior; both constructors only forward to LinearLayout.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class NewUserGuideFlagView extends LinearLayout {

    public NewUserGuideFlagView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NewUserGuideFlagView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
