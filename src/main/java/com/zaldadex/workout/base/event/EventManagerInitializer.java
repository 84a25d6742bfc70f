/*
 * A zero-argument function that builds a new EventManager. Its single static instance is passed to
 * LazyKt.lazy, which calls invoke once to create the shared manager.
 */
package com.zaldadex.workout.base.event;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * EventManager的初始化逻辑
 */
final class EventManagerInitializer extends Lambda<EventManager> implements Function0<EventManager> {
    public static final EventManagerInitializer instance;

    @Override
    public final EventManager invoke() {
        return new EventManager(null);
    }

    EventManagerInitializer() {
        super(0);
    }

    static {
        instance = new EventManagerInitializer();
    }
}
