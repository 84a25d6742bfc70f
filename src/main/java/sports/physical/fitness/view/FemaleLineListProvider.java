/*
 * Builds the four connector lines shown beside the area buttons in female mode, looked up through
 * the owner's view cache. It is built once, through a lazy delegate. showButtons reveals line i-1
 * after button i, and exitWithStatus fades the line at the button's own index.
 */
package sports.physical.fitness.view;

import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.R;

final class FemaleLineListProvider extends Lambda<List<View>> implements Function0<List<View>> {
    final GenderSelectView owner;

    public final List<View> invoke() {
        View armLine = this.owner.findCachedViewById(R.id.line_arm_female);
        View absLine = this.owner.findCachedViewById(R.id.line_abs_female);
        View buttLine = this.owner.findCachedViewById(R.id.line_butt_female);
        View legLine = this.owner.findCachedViewById(R.id.line_leg_female);
        // There is no line for full body, which is why the list is one shorter than the button
        // list.
        return kotlin.collections.CollectionsKt.mutableListOf(new View[]{armLine, absLine, buttLine, legLine});
    }

    FemaleLineListProvider(GenderSelectView view) {
        super(0);
        this.owner = view;
    }
}
