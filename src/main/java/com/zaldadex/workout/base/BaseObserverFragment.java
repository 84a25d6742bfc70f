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

import java.util.HashMap;

/**
 * Fragment that is registered with EventManager between R0 and W0, the steps logged as onCreate
 * and onDestroy.
 */
public abstract class BaseObserverFragment extends BaseFragment implements EventListener {
    static final g_2[] $$delegatedProperties;
    /**
     * This is a separate map from BaseFragment's private cache. The clearCache override clears
     * only this one and does not call super, so BaseFragment's map is not cleared from here.
     */
    private HashMap cache;
    private final g.g_2 eventWeakObserver;

    // Property metadata for the lazily created event observer
    static {
        s observerProperty = new s(x.b(BaseObserverFragment.class), "eventWeakObserver", "getEventWeakObserver()Lcom/zaldadex/workout/base/event/EventWeakObserver;");
        x.e(observerProperty);
        $$delegatedProperties = new g_2[]{observerProperty};
    }

    public BaseObserverFragment() {
        final class ObserverFactory extends m<EventWeakObserver> implements g.a0.c.a_2<EventWeakObserver> {
            @Override
            public final EventWeakObserver invoke() {
                return new EventWeakObserver(BaseObserverFragment.this);
            }

            ObserverFactory() {
                super(0);
            }
        }
        // register and unregister must receive the same observer, so it is kept in this field and
        // read through getEventWeakObserver.
        eventWeakObserver = h_2.a(new ObserverFactory());
    }

    protected final EventWeakObserver getEventWeakObserver() {
        g.g_2 lazy = this.eventWeakObserver;
        g_2 kProperty = $$delegatedProperties[0];
        return (EventWeakObserver) lazy.getValue();
    }

    @Override
    public void R0(Bundle bundle) {
        super.R0(bundle);
        // Registration happens after super.R0 has logged onCreate.
        EventManager.Companion.getLazyInstance().register(getEventWeakObserver());
    }

    @Override
    public void W0() {
        super.W0();
        // Unregistration happens after super.W0 has logged onDestroy.
        EventManager.Companion.getLazyInstance().unregister(getEventWeakObserver());
    }

    @Override
    public void Y0() {
        super.Y0();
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
