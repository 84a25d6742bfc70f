package com.cylalor.explore.action;

import java.lang.ref.SoftReference;

public abstract class ClickAction {
    protected SoftReference<ExploreListener> listenerRef;

    protected ClickAction(SoftReference<ExploreListener> listener) {
        listenerRef = listener;
    }

    public abstract void execute();

    // Id of the bound group, or -1 when the action has none
    public long getMinValue() {
        return -1l;
    }

    // Id of the bound item, or -1 when the action has none
    public long getMaxValue() {
        return -1l;
    }

    /**
     * Subclasses holding an item or group stamp it with the module type and index; the others keep
     * this no-op.
     */
    public void adjustValue(int moduleType, int moduleIndex) {

    }
}
