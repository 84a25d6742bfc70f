/*
 * Builds the list of the five check icons for a GenderSelectView, looked up through the owner's
 * view cache. It is built once, through a lazy delegate. Entries line up by index with the button
 * list, so the icon at position i shows whether button i is selected.
 */
package sports.physical.fitness.view;

import android.widget.ImageView;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.R;

final class CheckIvListProvider extends Lambda<List<ImageView>> implements Function0<List<ImageView>> {
    final GenderSelectView owner;

    public final List<ImageView> invoke() {
        // Keep this order matched to the buttons: click handlers, resetButtonAt and selectButtonAt
        // all address a button and its icon by the same index.
        return kotlin.collections.CollectionsKt.mutableListOf(new ImageView[]{(ImageView)this.owner.findCachedViewById(R.id.iv_check_full_body),
                (ImageView)this.owner.findCachedViewById(R.id.iv_check_arm),
                (ImageView)this.owner.findCachedViewById(R.id.iv_check_chest_or_abs),
                (ImageView)this.owner.findCachedViewById(R.id.iv_check_abs_or_butt),
                (ImageView)this.owner.findCachedViewById(R.id.iv_check_leg)});
    }

    CheckIvListProvider(GenderSelectView view) {
        super(0);
        this.owner = view;
    }
}
