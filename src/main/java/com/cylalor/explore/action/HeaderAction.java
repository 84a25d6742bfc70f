/*
 * Action for any click type of 100 or more; execute() passes that exact type to onHeaderClicked
 * while the listener is still reachable.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

public class HeaderAction extends ClickAction {
    private int value = 0;

    protected HeaderAction(SoftReference<ExploreListener> listener, int clickType) {
        super(listener);
        value = clickType;
    }

    @Override
    public void execute() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onHeaderClicked(value);
        }
    }
}
