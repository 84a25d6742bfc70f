/*
 * Action built for click type 2. execute() passes the bound WorkoutData to onGroupClicked,
 * getMinValue returns its id, and adjustValue sets its page info from an id that
 * ExploreAnalytics.buildId makes from module type, index and group id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.ExploreAnalytics;

public class GroupClickAction extends ClickAction {
    /**
     * Public and null when clickparam matched no group in the factory's map.
     */
    public WorkoutData group;

    protected GroupClickAction(SoftReference<ExploreListener> listener, WorkoutData workoutData) {
        super(listener);
        group = workoutData;
    }

    @Override
    public void execute() {
        if (listenerRef != null && group != null && listenerRef.get() != null) {
            listenerRef.get().onGroupClicked(group);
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
