/*
 * Action built for click type 3. execute() reports the bound WorkoutData to onGroupShown,
 * getMinValue gives its id or -1, and adjustValue records page info built from module type, module
 * index and the group id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.ExploreAnalytics;

public class GroupShowAction extends ClickAction {
    private WorkoutData group;

    protected GroupShowAction(SoftReference<ExploreListener> listener, WorkoutData workoutData) {
        super(listener);
        group = workoutData;
    }

    @Override
    public void execute() {
        if (listenerRef != null && group != null && listenerRef.get() != null) {
            listenerRef.get().onGroupShown(group);
        }
    }

    @Override
    public long getMinValue() {
        if (group != null) {
            return group.getId();
        }
        return super.getMinValue();
    }

    @Override
    public void adjustValue(int moduleType, int moduleIndex) {
        if (group != null) {
            // Writes into the WorkoutData object taken from the factory's groups map, replacing
            // any page info set there earlier.
            group.setFromPageInfo(ExploreAnalytics.buildId(moduleType, moduleIndex, group.getId()));
        }
    }
}
