package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

/**
 * Supplies the List<ActionItem> type for parsing a plan's actions.
 */
public final class MyPlanActionListToken extends e.e.d.x.a_2<List<ActionItem>> {
    MyPlanActionListToken() {
    }
}
