package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.ActionItem;

import java.util.List;

/**
 * Supplies the List<ActionItem> type for parsing custom plan actions.
 */
public final class CustomPlanActionListToken extends e.e.d.x.a_2<List<ActionItem>> {
    CustomPlanActionListToken() {
    }
}
