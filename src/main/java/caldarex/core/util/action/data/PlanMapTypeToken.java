package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.MyTrainingPlan;

import java.util.Map;

/**
 * Supplies the Map<Long, MyTrainingPlan> type for parsing the plans JSON.
 */
public final class PlanMapTypeToken extends e.e.d.x.a_2<Map<Long, MyTrainingPlan>> {
    PlanMapTypeToken() {
    }
}
