/*
 * Builds WorkoutItem objects from a JSON array of workouts. Each element needs a name and an
 * exercise array whose entries give actionId and time, with optional unit and rest. Each workout's
 * action list goes through a Rule, and the rule's result becomes that workout's actions. Missing
 * required fields or wrong types throw JSONException to the caller.
 */
package caldarex.core.util.action.data;

import caldarex.core.content.ActionResource;

import com.cylalor.workouthelper.f.NoneRule;
import com.cylalor.workouthelper.f.Rule;
import com.cylalor.workouthelper.f.RuleFactory;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPlanParser {
    public static ArrayList<WorkoutItem> parsePlan(String workoutDataJson, boolean isEasyWorkout) throws JSONException {
        ArrayList<WorkoutItem> workouts = new ArrayList<>();
        JSONArray workoutsArr = new JSONArray(workoutDataJson);
        // Read once per call. When it is on, odd action times are rounded up to even.
        boolean autoComplement = ActionResource.INSTANCE.isAutoIndex();

        for (int i = 0; i < workoutsArr.length(); i++) {
            JSONObject o = workoutsArr.getJSONObject(i);

            WorkoutItem workout = new WorkoutItem();
            String workoutName = o.getString("name");
            JSONArray actionArr = o.getJSONArray("exercise");
            // Easy workouts always use NoneRule. Otherwise the rule is chosen from the workout object.
            Rule type = isEasyWorkout ? new NoneRule() : RuleFactory.parseRule(o);

            ArrayList<ActionItem> actions = new ArrayList<>();
            for (int j = 0; j < actionArr.length(); j++) {
                ActionItem action = new ActionItem();

                final JSONObject actionObj = actionArr.getJSONObject(j);
                int id = actionObj.getInt("actionId");
                // Both ids start from the same parsed value.
                action.actionId = action.originalActionId = id;
                action.time = actionObj.getInt("time");

                if (actionObj.has("unit")) {
                    action.unit = actionObj.getString("unit");
                }

                if (actionObj.has("rest")) {
                    action.rest = actionObj.getInt("rest");
                }
                if (autoComplement) {
                    // Example: time 15 becomes 16 and 20 stays the same. A negative odd time has
                    // remainder -1 in Java, so it is left unchanged.
                    if (action.time % 2 == 1) {
                        action.time = action.time + 1;
                    }
                }
                actions.add(action);
            }
            // The rule may change or reorder the parsed list, and only its return value is kept on
            // the workout.
            workout.actions = type.apply(actions);

            workouts.add(workout);
        }

        return workouts;
    }
}
