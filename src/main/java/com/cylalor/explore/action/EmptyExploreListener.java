/*
 * Implements every ExploreListener callback as a no-op, so it can be passed to ActionFactory or
 * ModuleConfig.Builder.setListener when nothing should react. Actions built on it still pass their
 * null checks and then call a method that does nothing, whether the event is a click, a show, an
 * adjust or a refresh.
 */
package com.cylalor.explore.action;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;

public class EmptyExploreListener implements ExploreListener {
    @Override
    public void onItemClicked(WorkoutList workout) {

    }

    @Override
    public void onHeaderClicked(int clickType) {

    }

    @Override
    public void onSectionClicked(int clickType) {

    }

    @Override
    public void onGroupClicked(WorkoutData workoutData) {

    }

    @Override
    public void onItemAdjust(WorkoutList workout) {

    }

    @Override
    public void onGroupAdjust(WorkoutData workoutData) {

    }

    @Override
    public void onHeaderShown(int clickType) {

    }

    @Override
    public void onItemShown(WorkoutList workout) {

    }

    @Override
    public void onGroupShown(WorkoutData workoutData) {

    }

    @Override
    public void onRefresh(int param) {

    }
}
