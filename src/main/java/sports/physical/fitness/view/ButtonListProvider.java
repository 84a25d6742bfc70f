/*
 * Builds the list of the five body-area buttons for a GenderSelectView, looking each one up
 * through the owner's view cache. GenderSelectView wraps it in a Kotlin lazy delegate, so the list
 * is built once, on first access. Its order sets the button index that the check icons, the lines
 * and mapSlot all share.
 */
package sports.physical.fitness.view;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.R;

final class ButtonListProvider extends Lambda<List<TextView>> implements Function0<List<TextView>> {
    final GenderSelectView owner;

    public final List<TextView> invoke() {
        // Order matters: index 0 must be the full-body button, because the click handler resets
        // and selects index 0 as full body.
        return kotlin.collections.CollectionsKt.mutableListOf(new TextView[]{(TextView)this.owner.findCachedViewById(R.id.tv_full_body),
                (TextView)this.owner.findCachedViewById(R.id.tv_arm),
                (TextView)this.owner.findCachedViewById(R.id.tv_chest_or_abs),
                (TextView)this.owner.findCachedViewById(R.id.tv_abs_or_butt),
                (TextView)this.owner.findCachedViewById(R.id.tv_leg)});
    }

    ButtonListProvider(GenderSelectView view) {
        super(0);
        this.owner = view;
    }
}
