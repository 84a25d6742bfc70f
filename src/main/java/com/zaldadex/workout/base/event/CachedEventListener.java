/*
 * Wraps another listener and keeps the event-name array that the target returned at construction.
 * Later calls to getEventNames return that array without asking the target again.
 */
package com.zaldadex.workout.base.event;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * 事件缓存监听类
 */
public final class CachedEventListener implements EventListener {

    private final String[] eventNames;

    public CachedEventListener(EventListener target) {
        Intrinsics.checkNotNullParameter(target, "target");
        new WeakReference<>(target);
        this.eventNames = target.getEventNames();
    }

    @Override
    public String[] getEventNames() {
        return this.eventNames;
    }
}
