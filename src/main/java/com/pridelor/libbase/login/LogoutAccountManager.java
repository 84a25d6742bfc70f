/*
 * Single registry of account-logout callbacks, which notifyLogoutAccount runs in the order they
 * were registered.
 */
package com.pridelor.libbase.login;

import java.util.ArrayList;
import java.util.List;

public class LogoutAccountManager {
    private static final LogoutAccountManager instance = new LogoutAccountManager();
    private final List<LogoutAccountListener> listeners = new ArrayList<>();

    public interface LogoutAccountListener {
        void onLogoutAccount();
    }

    public static LogoutAccountManager getInstance() {
        return instance;
    }

    public void addListener(LogoutAccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogoutAccountListener listener) {
        listeners.remove(listener);
    }

    public void notifyLogoutAccount() {
        // Walks a copy of the list, so a callback that removes itself or adds another does not
        // cause a ConcurrentModificationException; an added callback first runs on the next
        // notify.
        for (LogoutAccountListener listener : new ArrayList<>(listeners)) {
            listener.onLogoutAccount();
        }
    }
}
