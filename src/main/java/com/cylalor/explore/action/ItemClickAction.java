/*
 * Action built for click type 1. execute() hands the bound WorkoutList to onItemClicked,
 * getMaxValue reports the item id, and adjustValue stores in formPageInfo a list id built from
 * module type, module index and that id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.ExploreAnalytics;

public class ItemClickAction extends ClickAction {
    private WorkoutList item;

    protected ItemClickAction(SoftReference<ExploreListener> listener, WorkoutList item) {
        super(listener);
        this.item = item;
    }

    @Override
    public void execute() {
        if (listenerRef != null && item != null && listenerRef.get() != null) {
            listenerRef.get().onItemClicked(item);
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
            // Writes into the WorkoutList object taken from the factory's items map, replacing
            // earlier page info.
            item.formPageInfo = ExploreAnalytics.buildListId(moduleType, moduleIndex, item.id);
        }
    }
}
