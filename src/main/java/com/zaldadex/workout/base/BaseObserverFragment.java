/*
 * Fragment counterpart of the observer activity. A lazily built CachedEventListener wrapping this
 * fragment is handed to the EventManager singleton in onCreate and withdrawn in onDestroy, so
 * registration outlasts any single view of the fragment. The class also keeps its own cache map,
 * which is emptied whenever the view is destroyed.
 */
package com.zaldadex.workout.base;

import android.os.Bundle;

import com.zaldadex.workout.base.event.EventListener;
import com.zaldadex.workout.base.event.EventManager;
import com.zaldadex.workout.base.event.CachedEventListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;

/**
 * Fragment that is registered with EventManager between onCreate and onDestroy.
 */
public abstract class BaseObserverFragment extends BaseFragment implements EventListener {
    static final KProperty[] $$delegatedProperties;
    /**
     * This field is separate from BaseFragment's private cache field, and the clearCache override
     * below touches only this one.
     */
    private HashMap cache;
    /**
     * Lazy holder, so the same wrapper object is both registered and unregistered.
     */
    private final Lazy eventWeakObserver;

    // Property metadata for the lazily created event observer
    static {
        PropertyReference1Impl observerProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseObserverFragment.class), "eventWeakObserver", "getEventWeakObserver()Lcom/zaldadex/workout/base/event/CachedEventListener;");
        Reflection.property1(observerProperty);
        $$delegatedProperties = new KProperty[]{observerProperty};
    }

    public BaseObserverFragment() {
        final class ObserverFactory extends Lambda<CachedEventListener> implements Function0<CachedEventListener> {
            @Override
            public final CachedEventListener invoke() {
                // Built on the first getEventWeakObserver call, which is the register call in
                // onCreate unless a subclass reads the observer sooner.
                return new CachedEventListener(BaseObserverFragment.this);
            }

            ObserverFactory() {
                super(0);
            }
        }
        eventWeakObserver = LazyKt.lazy(new ObserverFactory());
    }

    protected final CachedEventListener getEventWeakObserver() {
        Lazy lazy = this.eventWeakObserver;
        KProperty kProperty = $$delegatedProperties[0];
        return (CachedEventListener) lazy.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate has logged onCreate.
        EventManager.companion.getInstance().register(getEventWeakObserver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens after super.onDestroy has logged onDestroy.
        EventManager.companion.getInstance().unregister(getEventWeakObserver());
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView already calls clearCache, which dispatches to the override below, so
        // the map is cleared twice and the second call finds it empty.
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
