/*
 * MutableLiveData that hands each new value to an observer once. setValue raises a pending flag,
 * and the wrapped observer clears it before forwarding. A value that was already consumed is not
 * forwarded again when a new or reattached observer receives the stored value.
 */
package com.cylalor.fit;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Each observer gets its own wrapper, but all wrappers share one flag, so only the first
        // wrapper to run for a value forwards it.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public final void onChanged(T t) {
                // pending 只有为 true 的时候，才会回调到传递进来的 observer
                if (SingleLiveEvent.this.pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before super.setValue dispatches, because that dispatch runs the
        // wrappers synchronously and they need to find it set.
        pending.set(true);
        super.setValue(t);
    }
}
