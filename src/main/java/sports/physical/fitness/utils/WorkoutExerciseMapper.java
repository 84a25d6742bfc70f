/*
 * Turns a WorkoutData into a list of AdjustDiffPreview entries, one for each action whose id has
 * an ExerciseVo in the workout's map, keeping the action order. Null actions and actions with no
 * matching exercise are skipped silently. A null workout returns an empty list, and an exception
 * returns whatever entries were built before it.
 */
package sports.physical.fitness.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import sports.physical.fitness.AdjustDiffPreview;

public final class WorkoutExerciseMapper {
    public static final WorkoutExerciseMapper INSTANCE = new WorkoutExerciseMapper();

    private WorkoutExerciseMapper() {

    }

    public final ArrayList<AdjustDiffPreview> convertToExercises(WorkoutData workout) {
        ArrayList<AdjustDiffPreview> data = new ArrayList<>();
        try {
            if (workout != null) {
                List<ActionItem> actions = workout.getActionItems();
                Map<Integer, ExerciseVo> exerciseInfoMap = workout.getExerciseVoMap();
                for (ActionItem actionItem : actions) {
                    if (actionItem != null) {
                        ExerciseVo exerciseVo = exerciseInfoMap.get(actionItem.actionId);
                        if (exerciseVo != null) {
                            String name = exerciseVo.name;
                            int time = actionItem.time;
                            boolean timeExercise =
                                    TextUtils.equals(actionItem.unit, "s");
                            data.add(new AdjustDiffPreview(name, time, timeExercise));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
