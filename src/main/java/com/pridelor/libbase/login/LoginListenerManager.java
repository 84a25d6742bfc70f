/*
 * Single registry of LoginListener callbacks; UserInfoManager.login calls notifyLoginChanged with
 * "login" after it replaces the user.
 */
package com.pridelor.libbase.login;

import com.pridelor.libbase.login.adapter.LoginListener;

import java.util.ArrayList;
import java.util.List;

public class LoginListenerManager {
    private static final LoginListenerManager instance = new LoginListenerManager();
    private final List<LoginListener> listeners = new ArrayList<>();

    public static LoginListenerManager getInstance() {
        return instance;
    }

    public void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginChanged(String type) {
        // Iterates over a copy, so listeners may add or remove others during dispatch; remove
        // drops only the first entry when a listener was added twice.
        for (LoginListener listener : new ArrayList<>(listeners)) {
            listener.onLoginChanged(type);
        }
    }
}
