/*
 * Gson type token carrying Map<Long, MyTrainingPlan>, so the plans JSON decodes into a map keyed
 * by plan id.
 */
package caldarex.core.util.action.data;

import com.cylalor.workouthelper.vo.MyTrainingPlan;

import java.util.Map;

public final class PlanMapTypeToken extends com.google.gson.reflect.TypeToken<Map<Long, MyTrainingPlan>> {
    PlanMapTypeToken() {
    }
}
