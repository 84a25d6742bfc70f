/*
 * Action for click type 7; execute() forwards that type to onSectionClicked, doing nothing if the
 * soft reference is cleared.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

public class SectionAction extends ClickAction {
    private int value = 0;

    protected SectionAction(SoftReference<ExploreListener> listener, int clickType) {
        super(listener);
        value = clickType;
    }

    @Override
    public void execute() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onSectionClicked(value);
        }
    }
}
