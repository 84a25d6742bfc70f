/*
 * Action for click type 10; execute() calls onHeaderShown with the stored type, skipping the call
 * once the soft-referenced listener has been collected.
 */
package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

public class HeaderShowAction extends ClickAction {
    private int value = 0;

    protected HeaderShowAction(SoftReference<ExploreListener> listener, int clickType) {
        super(listener);
        value = clickType;
    }

    @Override
    public void execute() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onHeaderShown(value);
        }
    }
}
