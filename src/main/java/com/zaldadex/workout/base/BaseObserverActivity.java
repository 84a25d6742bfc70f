/*
 * Activity base that makes itself an event listener for the app's EventManager. A
 * CachedEventListener wrapping this activity is built lazily on first access. That same instance
 * is registered after the inherited onCreate finishes and unregistered after onDestroy, so the
 * manager holds one listener object per activity.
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

public abstract class BaseObserverActivity extends BaseActivity implements EventListener {
    static final KProperty[] $$delegatedProperties;
    /**
     * Lazy holder that creates the wrapper once, so register and unregister receive the same
     * object.
     */
    private final Lazy eventWeakObserver;

    // Property metadata for the lazily created event observer
    static {
        PropertyReference1Impl observerProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseObserverActivity.class), "eventWeakObserver", "getEventWeakObserver()Lcom/zaldadex/workout/base/event/CachedEventListener;");
        Reflection.property1(observerProperty);
        $$delegatedProperties = new KProperty[]{observerProperty};
    }

    public BaseObserverActivity() {
        final class ObserverFactory extends Lambda<CachedEventListener> implements Function0<CachedEventListener> {
            @Override
            public final CachedEventListener invoke() {
                // The wrapper is given this activity as the listener it stands for.
                return new CachedEventListener(BaseObserverActivity.this);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so the layout and the init hooks have already run
        // before events can be delivered.
        EventManager.companion.getInstance().register(getEventWeakObserver());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same lazily created instance that onCreate registered.
        EventManager.companion.getInstance().unregister(getEventWeakObserver());
    }
}
