/*
 * Collects every point and connector line of both genders, sixteen views in all, through the
 * owner's view cache. GenderSelectView builds the list once, lazily, and measureLayout uses it to
 * set all of them INVISIBLE before any buttons are shown.
 */
package sports.physical.fitness.view;

import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.R;

final class PointAndLineListProvider extends Lambda<List<View>> implements Function0<List<View>> {
    final GenderSelectView owner;

    public final List<View> invoke() {
        // Entries 0–7 are the female and male points, and 8–15 the male then female lines. The
        // lines are the same views that the per-gender line lists hold.
        View[] views = new View[16];
        views[0] = this.owner.findCachedViewById(R.id.point_arm_female);
        views[1] = this.owner.findCachedViewById(R.id.point_abs_female);
        views[2] = this.owner.findCachedViewById(R.id.point_butt_female);
        views[3] = this.owner.findCachedViewById(R.id.point_leg_female);
        views[4] = this.owner.findCachedViewById(R.id.point_arm_male);
        views[5] = this.owner.findCachedViewById(R.id.point_chest_male);
        views[6] = this.owner.findCachedViewById(R.id.point_abs_male);
        views[7] = this.owner.findCachedViewById(R.id.point_leg_male);
        views[8] = this.owner.findCachedViewById(R.id.line_arm_male);
        views[9] = this.owner.findCachedViewById(R.id.line_chest_male);
        views[10] = this.owner.findCachedViewById(R.id.line_abs_male);
        views[11] = this.owner.findCachedViewById(R.id.line_leg_male);
        views[12] = this.owner.findCachedViewById(R.id.line_arm_female);
        views[13] = this.owner.findCachedViewById(R.id.line_abs_female);
        views[14] = this.owner.findCachedViewById(R.id.line_butt_female);
        views[15] = this.owner.findCachedViewById(R.id.line_leg_female);
        return kotlin.collections.CollectionsKt.mutableListOf(views);
    }

    PointAndLineListProvider(GenderSelectView owner) {
        super(0);
        this.owner = owner;
    }
}
