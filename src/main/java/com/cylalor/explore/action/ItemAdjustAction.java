/*
 * Action built for click type 5. execute() passes the bound WorkoutList to onItemAdjust,
 * getMaxValue returns its id, and adjustValue rewrites its formPageInfo with an id that
 * buildListId makes from module type, index and item id.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.util.ExploreAnalytics;

public class ItemAdjustAction extends ClickAction {
    private WorkoutList item;

    protected ItemAdjustAction(SoftReference<ExploreListener> listener, WorkoutList item) {
        super(listener);
        this.item = item;
    }

    @Override
    public void execute() {
        if (listenerRef != null && item != null && listenerRef.get() != null) {
            listenerRef.get().onItemAdjust(item);
        }
    }

    @Override
    public long getMaxValue() {
        if (item != null) {
            // -1 is returned only when clickparam matched no item.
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
