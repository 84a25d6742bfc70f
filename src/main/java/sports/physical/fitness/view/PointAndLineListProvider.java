package sports.physical.fitness.view;

import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.R;

/**
 * Every point and line of both bodies, hidden together by measureLayout whenever geometry is
 * recomputed. The lines are the same views as in the male and female line lists. The list is only
 * iterated, so its order carries no meaning.
 */
final class PointAndLineListProvider extends Lambda<List<View>> implements Function0<List<View>> {
    final GenderSelectView owner;

    public final List<View> invoke() {
        // 16 entries: four points and four lines for each body.
        View[] views = new View[16];
        View view = this.owner.findCachedViewById(R.id.point_arm_female);
        views[0] = view;
        view = this.owner.findCachedViewById(R.id.point_abs_female);
        views[1] = view;
        view = this.owner.findCachedViewById(R.id.point_butt_female);
        views[2] = view;
        view = this.owner.findCachedViewById(R.id.point_leg_female);
        views[3] = view;
        view = this.owner.findCachedViewById(R.id.point_arm_male);
        views[4] = view;
        view = this.owner.findCachedViewById(R.id.point_chest_male);
        views[5] = view;
        view = this.owner.findCachedViewById(R.id.point_abs_male);
        views[6] = view;
        view = this.owner.findCachedViewById(R.id.point_leg_male);
        views[7] = view;
        view = this.owner.findCachedViewById(R.id.line_arm_male);
        views[8] = view;
        view = this.owner.findCachedViewById(R.id.line_chest_male);
        views[9] = view;
        view = this.owner.findCachedViewById(R.id.line_abs_male);
        views[10] = view;
        view = this.owner.findCachedViewById(R.id.line_leg_male);
        views[11] = view;
        view = this.owner.findCachedViewById(R.id.line_arm_female);
        views[12] = view;
        view = this.owner.findCachedViewById(R.id.line_abs_female);
        views[13] = view;
        view = this.owner.findCachedViewById(R.id.line_butt_female);
        views[14] = view;
        view = this.owner.findCachedViewById(R.id.line_leg_female);
        views[15] = view;
        return kotlin.collections.CollectionsKt.mutableListOf(views);
    }

    PointAndLineListProvider(GenderSelectView owner) {
        super(0);
        this.owner = owner;
    }
}
