/*
 * Item holding a LinearLayout with type code 2; no constructor or setter in this class assigns the
 * layout.
 */
package sports.physical.fitness.model;

import android.widget.LinearLayout;

public class LayoutItem extends BaseItem {

    private LinearLayout layout;

    public LinearLayout getLayout() {
        return layout;
    }

    @Override
    public int getType() {
        return 2;
    }
}
