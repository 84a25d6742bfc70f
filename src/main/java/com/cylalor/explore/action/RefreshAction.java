/*
 * Action for click type 9; execute() calls onRefresh with that type as its parameter unless the
 * listener has been collected.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

public class RefreshAction extends ClickAction {
    private int value = 0;

    protected RefreshAction(SoftReference<ExploreListener> listener, int clickType) {
        super(listener);
        value = clickType;
    }

    @Override
    public void execute() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onRefresh(value);
        }
    }
}
