package com.cylalor.workouthelper.vo;

import java.util.List;

/**
 * A plan the user made, kept as JSON in preferences.
 */
public class MyTrainingPlan {
    private boolean deleted;
    private List<ActionItem> actions;

    public boolean isDeleted() {
        return deleted;
    }

    public List<ActionItem> getActions() {
        return actions;
    }

    public void setActions(List<ActionItem> actions) {
        this.actions = actions;
    }
}
