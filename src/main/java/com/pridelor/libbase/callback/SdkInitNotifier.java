package com.pridelor.libbase.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners that the SDKs may start (after the privacy policy is accepted). A listener registered later is
 * told at once.
 */
public class SdkInitNotifier {
    private static final SdkInitNotifier instance = new SdkInitNotifier();
    private final List<InitListener> listeners = new ArrayList<>();
    private boolean initialized;

    public interface InitListener {
        void onInitComplete();
    }

    public static SdkInitNotifier getInstance() {
        return instance;
    }

    public void register(InitListener listener) {
        listeners.add(listener);
        if (initialized) {
            listener.onInitComplete();
        }
    }

    public void unregister(InitListener listener) {
        listeners.remove(listener);
    }

    public void notifyInitComplete() {
        initialized = true;
        for (InitListener listener : new ArrayList<>(listeners)) {
            listener.onInitComplete();
        }
    }
}
