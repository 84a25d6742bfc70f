/*
 * Action built for click type 4. execute() hands the bound WorkoutData to onGroupAdjust,
 * getMinValue reports its id, and adjustValue stamps it with a page-info id built from module
 * type, index and group id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.ExploreAnalytics;

public class GroupAction extends ClickAction {
    public WorkoutData group;

    protected GroupAction(SoftReference<ExploreListener> listener, WorkoutData workoutData) {
        super(listener);
        group = workoutData;
    }

    @Override
    public void execute() {
        // No call is made when the lookup found no group or the listener has been collected.
        if (listenerRef != null && group != null && listenerRef.get() != null) {
            listenerRef.get().onGroupAdjust(group);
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
            group.setFromPageInfo(ExploreAnalytics.buildId(moduleType, moduleIndex, group.getId()));
        }
    }
}
