/*
 * Fills an action-info screen from the fragment arguments "workout_data" and "action_data" instead
 * of from saved state. It works out the title, the per-side line, the intro text and the video
 * address. It also skips top padding, and going back finishes the whole activity.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workoutprocesslib.R;

import java.util.Map;

public class WorkoutActionFragment extends ActionInfoFragment {

    private boolean isSideExercise(ActionItem actionItem) {
        return TextUtils.equals("s", actionItem.unit);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // dataLoaded and watchStatus are only reset when arguments exist; without them the method
        // returns before touching any field.
        final Bundle arguments = getArguments();
        if (arguments == null) return;
        dataLoaded = false;
        watchStatus = 1;
        WorkoutData workoutData = (WorkoutData)
                arguments.getSerializable("workout_data");
        ActionItem actionItem = (ActionItem)
                arguments.getSerializable("action_data");
        // When either object is missing, only the reset flags are set and actionId stays as it
        // was.
        if (workoutData == null || actionItem == null) return;

        actionId = actionItem.actionId;

        Map<Integer, ActionFrames> actionFramesMap = workoutData.getActionFramesMap();
        if (actionFramesMap != null) {
            actionInfo = actionFramesMap.get(actionItem.actionId);
        }

        final Map<Integer, ExerciseVo> exerciseVoMap = workoutData.getExerciseVoMap();
        if (exerciseVoMap == null) return;
        ExerciseVo exerciseVo = exerciseVoMap.get(actionItem.actionId);
        if (exerciseVo == null) return;
        // A count-based title, such as "Squat x 12", is used unless the unit is "s".
        setsRepsText = exerciseVo.name + " x " + actionItem.time;

        // Items whose unit is "s" are treated as timed, giving a title such as "Plank 30s".
        isTimed = isSideExercise(actionItem);
        if (isTimed) {
            setsRepsText = exerciseVo.name + " " + actionItem.time + "s";
        }

        if (exerciseVo.alternation2 && !isTimed) {
            // Per-side counts use integer division, so 12 gives 6 and 13 also gives 6.
            eachSideText = getString(R.string.wp_each_side) + " x " + actionItem.time / 2;
        } else {
            eachSideText = null;
        }

        introText = exerciseVo.introduce;
        videoUrl = exerciseVo.videoUrl;
    }

    @Override
    protected void applyTopPadding(ViewGroup container) {
        // do nothing
    }

    @Override
    protected void goBack() {
        try {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
