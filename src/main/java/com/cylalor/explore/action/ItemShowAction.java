/*
 * Action built for click type 6. execute() reports the bound WorkoutList to onItemShown,
 * getMaxValue returns its id or -1, and adjustValue fills formPageInfo via buildListId from module
 * type, index and item id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.ExploreAnalytics;

public class ItemShowAction extends ClickAction {
    private WorkoutList item;

    protected ItemShowAction(SoftReference<ExploreListener> listener, WorkoutList item) {
        super(listener);
        this.item = item;
    }

    @Override
    public void execute() {
        // Skipped when no item matched clickparam or the listener reference has been cleared.
        if (listenerRef != null && item != null && listenerRef.get() != null) {
            listenerRef.get().onItemShown(item);
        }
    }

    @Override
    public long getMaxValue() {
        if (item != null) {
            return item.id;
        }
        return super.getMaxValue();
    }

    @Override
    public void adjustValue(int moduleType, int moduleIndex) {
        if (item != null) {
            item.formPageInfo = ExploreAnalytics.buildListId(moduleType, moduleIndex, item.id);
        }
    }
}
