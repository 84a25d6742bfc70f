/*
 * Callbacks called from ClickAction.execute(). Item and group events receive the bound WorkoutList
 * or WorkoutData, while header, section and refresh events receive the click type that built the
 * action.
 */
package com.cylalor.explore.action;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;

public interface ExploreListener {
    void onItemClicked(WorkoutList workout);

    void onHeaderClicked(int clickType);

    void onSectionClicked(int clickType);

    void onGroupClicked(WorkoutData workoutData);

    void onItemAdjust(WorkoutList workout);

    void onGroupAdjust(WorkoutData workoutData);

    void onHeaderShown(int clickType);

    void onItemShown(WorkoutList workout);

    void onGroupShown(WorkoutData workoutData);

    //ClickType
    void onRefresh(int param);
}
