/*
 * Holds one shared EventManager, built on first access through a Kotlin Lazy that runs
 * EventManagerInitializer. The manager maps each event name to the listeners registered for it.
 * register reads a listener's event names and adds the listener to each name's list, creating
 * lists as needed; unregister reads the names again and removes the listener from each list. Both
 * methods are synchronized on the instance, so the map and its lists change only under that lock.
 * A listener must report the same names at unregister time as at register time, or it stays in the
 * lists it no longer names.
 */
package com.zaldadex.workout.base.event;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 事件管理器
 */
public final class EventManager {

    public static final Lazy<EventManager> getLazyInstance() {
        return lazyInstance;
    }

    /**
     * Callers reach the shared manager through companion.getInstance().
     */
    public static final EventManager.Companion companion = new EventManager.Companion(null);
    private final HashMap<String, LinkedList<EventListener>> listenersByEvent;
    private static final Lazy<EventManager> lazyInstance;

    static {
        // LazyKt.lazy without a mode uses synchronized initialization, so the manager is built
        // once even when threads race on first access.
        lazyInstance = LazyKt.lazy(EventManagerInitializer.instance);
    }

    public final synchronized void register(EventListener listener) {
        // A null listener or a null names array makes register do nothing.
        if (listener != null) {
            String[] eventNames = listener.getEventNames();
            if (eventNames != null) {
                for (String eventName : eventNames) {
                    LinkedList<EventListener> listenerList = this.listenersByEvent.get(eventName);
                    if (listenerList == null) {
                        listenerList = new LinkedList<>();
                        this.listenersByEvent.put(eventName, listenerList);
                    }
                    // A listener appears at most once per event, so registering it again changes
                    // nothing. Example: names {"a","a"} still put it in the "a" list once.
                    if (!listenerList.contains(listener)) {
                        listenerList.add(listener);
                    }
                }
            }
        }

    }

    public final synchronized void unregister(EventListener listener) {
        if (listener != null) {
            String[] eventNames = listener.getEventNames();
            if (eventNames != null) {
                for (String eventName : eventNames) {
                    LinkedList<EventListener> listenerList = this.listenersByEvent.get(eventName);
                    if (listenerList != null) {
                        // register prevents duplicates, so removing the last occurrence removes
                        // the only one. A list left empty stays in the map.
                        listenerList.removeLastOccurrence(listener);
                    }
                }
            }
        }

    }

    private EventManager() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.listenersByEvent = new HashMap<>();
    }

    /**
     * This constructor lets EventManagerInitializer reach the private constructor; the marker
     * argument is ignored.
     */
    public EventManager(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static final class Companion {
        // 委托属性 instance 的元数据
        static final KProperty[] $kProperties;

        static {
            KProperty[] properties = new KProperty[1];
            PropertyReference1Impl instanceProperty = new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(Companion.class),
                    "instance",
                    "getInstance()Lcom/zaldadex/workout/base/event/EventManager;");
            Reflection.property1(instanceProperty);
            properties[0] = instanceProperty;
            $kProperties = properties;
        }

        /**
         * Returns the shared manager; the first call runs EventManagerInitializer.invoke to create
         * it.
         */
        public final EventManager getInstance() {
            Lazy lazy = EventManager.getLazyInstance();
            Companion companion = EventManager.companion;
            KProperty property = $kProperties[0];
            return (EventManager) lazy.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
