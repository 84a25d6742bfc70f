package com.zaldadex.workout.base;

import android.os.Bundle;

import com.zaldadex.workout.base.event.EventListener;
import com.zaldadex.workout.base.event.EventManager;
import com.zaldadex.workout.base.event.EventWeakObserver;

import g.a0.d.m;
import g.a0.d.s;
import g.a0.d.x;
import g.e0.g_2;
import g.h_2;

/**
 * Activity that stays registered with EventManager from onCreate until onDestroy.
 */
public abstract class BaseObserverActivity extends BaseActivity implements EventListener {
    static final g_2[] $$delegatedProperties;
    private final g.g_2 eventWeakObserver;

    // Property metadata for the lazily created event observer
    static {
        s observerProperty = new s(x.b(BaseObserverActivity.class), "eventWeakObserver", "getEventWeakObserver()Lcom/zaldadex/workout/base/event/EventWeakObserver;");
        x.e(observerProperty);
        $$delegatedProperties = new g_2[]{observerProperty};
    }

    /**
     * register and unregister must receive the same observer. That is why it is kept in this field
     * and not created on each call.
     */
    public BaseObserverActivity() {
        final class ObserverFactory extends m<EventWeakObserver> implements g.a0.c.a_2<EventWeakObserver> {
            @Override
            public final EventWeakObserver invoke() {
                return new EventWeakObserver(BaseObserverActivity.this);
            }

            ObserverFactory() {
                super(0);
            }
        }
        eventWeakObserver = h_2.a(new ObserverFactory());
    }

    protected final EventWeakObserver getEventWeakObserver() {
        g.g_2 lazy = this.eventWeakObserver;
        g_2 kProperty = $$delegatedProperties[0];
        return (EventWeakObserver) lazy.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration follows super.onCreate, so it happens after the layout and the init hooks
        // are set up.
        EventManager.Companion.getLazyInstance().register(getEventWeakObserver());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistration happens after super.onDestroy has logged.
        EventManager.Companion.getLazyInstance().unregister(getEventWeakObserver());
    }
}
