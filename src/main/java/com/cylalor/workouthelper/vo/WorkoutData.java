/*
 * Bundles a loaded workout day: its id, a private copy of its action list, and two integer-keyed
 * maps of each action's frames and exercise texts. The getters hand back these fields themselves,
 * so changes made through them alter this object.
 */
package com.cylalor.workouthelper.vo;

import com.zj.lib.guidetips.ExerciseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A loaded workout day: its actions with each action's frames and texts.
 */
public class WorkoutData implements Serializable {
    private final long id;
    private final ArrayList<ActionItem> actionItems;
    private final Map<Integer, ActionFrames> actionFramesMap;
    private final Map<Integer, ExerciseVo> exerciseVoMap;

    public WorkoutData(long id, List<ActionItem> actionItems, Map<Integer, ActionFrames> actionFramesMap,
                       Map<Integer, ExerciseVo> exerciseVoMap) {
        this.id = id;
        this.actionItems = new ArrayList<>(actionItems);
        // The maps are kept as passed, not copied, so the caller and this object share them.
        this.actionFramesMap = actionFramesMap;
        this.exerciseVoMap = exerciseVoMap;
    }

    public long getId() {
        return id;
    }

    public ArrayList<ActionItem> getActionItems() {
        return actionItems;
    }

    public Map<Integer, ActionFrames> getActionFramesMap() {
        return actionFramesMap;
    }

    public Map<Integer, ExerciseVo> getExerciseVoMap() {
        return exerciseVoMap;
    }
}
